/*
 * Feeds FileManager one translations response and reads back the strings files it writes under a
 * temporary res folder. The data mixes quotes, markup, empty and null texts, an iOS-only entry and
 * an excluded language. The assertions fix how each becomes a resource, when the base values file
 * is written, and what a missing main language does.
 */
package nl.telnetro.pronto.translations

import nl.telnetro.pronto.config.ProntoConfig
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class FileManagerTest {

    @TempDir
    lateinit var baseDir: File

    private val json = """{"data": [
        {"identifier": "app-title", "android": true, "translations": [
            {"language": "en", "text": "It's mine"}, {"language": "nl", "text": "Het is van mij"}, {"language": "fr", "text": "C'est à moi"}]},
        {"identifier": "terms", "android": true, "translations": [
            {"language": "en", "text": "<p>Terms & conditions</p>"}, {"language": "nl", "text": null}]},
        {"identifier": "save", "android": true, "translations": [
            {"language": "en", "text": "Save &amp; close & quit <i>now</i>"}, {"language": "nl", "text": ""}]},
        {"identifier": "empty", "android": true, "translations": [
            {"language": "en", "text": ""}]},
        {"identifier": "later", "android": true, "translations": [
            {"language": "en", "text": null}]},
        {"identifier": "ios-only", "android": false, "translations": [
            {"language": "en", "text": "Only iOS"}]}
    ]}"""

    private fun config(mainLanguage: String?, overwriteBase: Boolean) = ProntoConfig("app").apply {
        this.mainLanguage = mainLanguage
        this.baseDir = this@FileManagerTest.baseDir.path
        isOverwriteBaseStringFile = overwriteBase
        excludeLanguages = listOf("fr")
    }

    private fun read(folder: String) = File(baseDir, "$folder/strings.xml").readText()

    @Test
    fun writesStringsFilePerLanguageAndBase() {
        File(baseDir, "values").mkdir()
        File(baseDir, "values/strings.xml").writeText("<resources>\n    <string name=\"old\">Old</string>\n</resources>")

        FileManager(config("en", true)).write(json)

        // From the data, app-title becomes app_title with its apostrophe escaped, and the <p> text
        // is wrapped in CDATA. The save text gets its bare & and its <i> tags escaped but keeps
        // its existing &amp;. The ios-only entry is dropped, while en's empty and null texts still
        // give empty elements.
        val english = """<resources>
            |    <string name="app_title">It\'s mine</string>
            |    <string name="terms"><![CDATA[<p>Terms & conditions</p>]]></string>
            |    <string name="save">Save &amp; close &amp; quit &lt;i&gt;now&lt;/i&gt;</string>
            |    <string name="empty"></string>
            |    <string name="later"></string>
            |</resources>""".trimMargin()
        assertEquals(english, read("values-en"))
        // With overwrite on and en as the main language, the base file becomes a copy of English,
        // replacing the old entry.
        assertEquals(english, read("values"))
        // Dutch drops terms and save, whose texts are null and empty, unlike en; fr is excluded by
        // the config.
        assertEquals("<resources>\n    <string name=\"app_title\">Het is van mij</string>\n</resources>", read("values-nl"))
        assertFalse(File(baseDir, "values-fr").exists())
    }

    @Test
    fun baseFileNeedsOverwriteAndMainLanguage() {
        FileManager(config("en", false)).write(json)
        assertFalse(File(baseDir, "values").exists())

        val error = assertThrows<Exception> { FileManager(config(null, true)).write(json) }
        assertEquals("mainLanguage for app not defined in build.gradle", error.message)
    }
}
