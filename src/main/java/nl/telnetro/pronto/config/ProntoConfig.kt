/*
 * Per-configuration settings read by FileManager: main language, resource directory, base-file
 * overwrite flag, excluded languages.
 */
package nl.telnetro.pronto.config

open class ProntoConfig(val name: String) {
    var mainLanguage: String? = null
    var baseDir: String = "app/src/main/res"
    var isOverwriteBaseStringFile: Boolean = false
    var excludeLanguages: List<String> = emptyList()
}
