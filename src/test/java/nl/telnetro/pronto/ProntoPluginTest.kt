/*
 * Runs a real Gradle build on a temporary project that applies the plugin, with MockWebServer
 * answering as the production Pronto server. It checks that each server and module pair gets a
 * task, and that the production app task wrote the fetched text into the app's values-en strings
 * file.
 */
package nl.telnetro.pronto

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class ProntoPluginTest {

    @TempDir
    lateinit var projectDir: File

    @Test
    fun makesTaskPerServerAndModuleAndWritesIntoProject() {
        val mock = MockWebServer()
        // MockWebServer answers in queue order: the token request first, then the translations
        // request of the single task that runs.
        mock.enqueue(MockResponse().setBody("""{"access_token": "abc", "expires_in": 3600, "token_type": "bearer", "scope": null}"""))
        mock.enqueue(MockResponse().setBody("""{"data": [{"identifier": "title", "android": true,
            "translations": [{"language": "en", "text": "Title"}]}]}"""))

        // The plugin and its runtime jars; the Gradle jars come from the host itself
        val classpath = System.getProperty("java.class.path").split(File.pathSeparator)
            .filterNot { it.isEmpty() || it.startsWith("/usr/share/java") }.joinToString { "'$it'" }
        File(projectDir, "app/src/main/res").mkdirs()
        // Only the production app task runs, so staging's URL is never called and only has to
        // yield tasks. App sets no baseDir, and the last assertion shows its file landing under
        // app/src/main/res.
        File(projectDir, "build.gradle").writeText("""
            buildscript { dependencies { classpath files($classpath) } }
            apply plugin: 'nl.telnetro.pronto'
            module {
                app { mainLanguage = 'en' }
                core { baseDir = 'core/src/main/res' }
            }
            pronto {
                production { baseUrl = '${mock.url("/")}'; clientId = 'id'; clientSecret = 'secret' }
                staging { baseUrl = 'http://localhost:1' }
            }
        """.trimIndent())

        // Started from Maven's working directory, so a baseDir taken from there would miss the project
        val gradle = ProcessBuilder("gradle", "--offline", "--no-daemon", "-p", projectDir.path,
            "tasks", "--all", "prontoProductionGetAppTranslations").redirectErrorStream(true).start()
        // The output is read to the end before waitFor, so the build cannot block on a full pipe.
        // It also serves as the failure message when the exit code is not 0.
        val output = gradle.inputStream.bufferedReader().readText()
        assertEquals(0, gradle.waitFor(), output)
        mock.shutdown()

        listOf("prontoProductionGetAppTranslations", "prontoProductionGetCoreTranslations",
            "prontoStagingGetAppTranslations", "prontoStagingGetCoreTranslations").forEach {
            assertTrue(output.contains(it), "$it missing in\n$output")
        }
        assertEquals("<resources>\n    <string name=\"title\">Title</string>\n</resources>",
            File(projectDir, "app/src/main/res/values-en/strings.xml").readText())
    }
}
