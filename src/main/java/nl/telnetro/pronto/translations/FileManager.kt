/*
 * Turns a JSON translation response into Android strings.xml files, one per language under
 * baseDir. write parses the JSON with Gson and collects the entries flagged for Android into an
 * instance list. writeFiles then groups that list by language, drops excluded languages and, if
 * the overwrite flag is set, adds a "base" copy of the main language. Each file is written in the
 * order header, body, footer, because only the header step replaces an existing file and the later
 * steps append.
 */
package nl.telnetro.pronto.translations

import com.google.gson.Gson
import java.io.File
import nl.telnetro.pronto.api.models.Response
import nl.telnetro.pronto.api.models.TranslationHolder
import nl.telnetro.pronto.config.ProntoConfig

class FileManager(private val prontoConfig: ProntoConfig) {
    /**
     * Belongs to the instance and only grows, so it keeps entries from every earlier write call.
     */
    private val androidTranslation: MutableList<AndroidTranslation> = mutableListOf()
    private val header: String = "<resources>"
    private val footer: String = "</resources>"

    private fun body(key: String, text: String?): String {
        return "    <string name=\"$key\">$text</string>"
    }

    fun write(translations: String) {
        println("\nStart writing language files")
        convertFromJson(translations).forEach { getAndroidTranslations(it) }
        writeFiles()
        println("\nDone writing language files")
    }

    private fun writeFiles() {
        println("\nStart write Files files")
        // Example: entries for en, nl and de with excludeLanguages ["de"] leave a map keyed en and
        // nl, each holding its own entries.
        val translations = androidTranslation.groupBy { it.language }.filterNot { prontoConfig.excludeLanguages.contains(it.key) }
        val languages = if (prontoConfig.isOverwriteBaseStringFile) addBaseLanguage(translations) else translations
        languages.entries.forEach { language ->
            println("Start with writing ${language.key}")
            val stringsFile = getFilename(language)

            writeHeader(stringsFile)
            writeBody(language, stringsFile)
            writeFooter(stringsFile)
            println("Done with writing ${language.key}")
        }
        println("\nDone write Files files")
    }

    private fun writeHeader(stringsFile: File) {
        // createNewFile returns false when the file already exists, and writeText then truncates
        // it, so stale strings from an earlier run are removed.
        if (!stringsFile.createNewFile()) {
            println("Overwriting file ${stringsFile.absoluteFile}")
            stringsFile.writeText(this.header + "\n")
        } else {
            println("Creating new file ${stringsFile.absoluteFile}")
            stringsFile.appendText(this.header + "\n")
        }
    }

    private fun writeBody(
        language: Map.Entry<String, List<AndroidTranslation>>,
        stringsFile: File
    ) {
        language.value.forEach { translation ->
            if (language.key == "base" || language.key == prontoConfig.mainLanguage || (translation.text != null && translation.text.isNotEmpty())) {
                // Null text is written as an empty string, and any other text goes through
                // updateText for escaping.
                stringsFile.appendText(this.body(translation.key, translation.text?.updateText() ?: "") + "\n")
            }
        }
    }

    private fun writeFooter(stringsFile: File) {
        stringsFile.appendText(this.footer)
    }

    private fun getFilename(language: Map.Entry<String, List<AndroidTranslation>>): File {
        // Example: "base" maps to baseDir/values and "nl" maps to baseDir/values-nl.
        val path = if (language.key == "base") "/values" else "/values-${language.key}"
        println("checking directory \"${prontoConfig.baseDir + path}\"")
        val dir = File(prontoConfig.baseDir + path)
        // mkdir creates only the last directory, so baseDir itself must already exist. A failure
        // is only logged, and the later createNewFile then throws an IOException.
        if (!dir.exists()) if (!dir.mkdir()) {
            println("Failed to create directory: ${dir.absolutePath}")
        }
        println("return directory \"${dir.absolutePath}/strings.xml\"")
        return File("${dir.absolutePath}/strings.xml")
    }

    private fun addBaseLanguage(languages: Map<String, List<AndroidTranslation>>): Map<String, List<AndroidTranslation>> {
        // This runs only when the overwrite flag is set, and it needs a non-empty mainLanguage.
        if (prontoConfig.mainLanguage.isNullOrEmpty()) {
            throw Exception("mainLanguage for ${prontoConfig.name} not defined in build.gradle")
        }
        // Example: with mainLanguage "en" and languages {en, nl}, "base" gets the en list,
        // producing values and values-en. If "en" is absent, no base file is written.
        return if (languages.containsKey(prontoConfig.mainLanguage)) {
            val mainLang = languages[prontoConfig.mainLanguage]
            if (mainLang != null) languages + Pair("base", mainLang) else languages
        } else languages
    }

    private fun getAndroidTranslations(translationHolder: TranslationHolder) {
        // Holders not flagged for Android are skipped. Identifiers have their hyphens replaced, so
        // "login-title" becomes "login_title".
        if (!translationHolder.android) return
        translationHolder.translations.forEach { translation ->
            androidTranslation.add(AndroidTranslation(translation.language, translationHolder.identifier.updateKey(), translation.text))
        }
    }

    private fun convertFromJson(translations: String): List<TranslationHolder> {
        return Gson().fromJson(translations, Response::class.java).data
    }
}
