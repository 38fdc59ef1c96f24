package nl.telnetro.pronto

import nl.telnetro.pronto.api.Connection
import nl.telnetro.pronto.config.ProntoConfig
import nl.telnetro.pronto.config.ProntoServer
import nl.telnetro.pronto.translations.FileManager
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction
import java.io.IOException

/**
 * This task will get the translations from the specified pronto server
 *
 * ProntoTask takes in a config variable containing information about which translations need to be downloaded
 * and in which format the translation files need to stored
 */
open class ProntoTask : DefaultTask() {


    // Internal, not Input: neither class can be serialized for Gradle's input snapshot, and the
    // server holds the client secret.
    @get:Internal
    var prontoServer: ProntoServer? = null

    @get:Internal
    var prontoConfig: ProntoConfig? = null

    /**
     * Both properties are set by the plugin; a task created another way fails here instead of
     * hitting the !! below.
     */
    @TaskAction
    internal fun pronto() {

        if (prontoServer == null) {
            throw Exception("Pronto server credentials hasn't been initalized, define them in build.gradle file")
        }

        if (prontoConfig == null) {
            throw Exception("Pronto config hasn't been configured, configure them in build.gradle file")
        }

        // Null means the token or translation request failed, so the task fails rather than
        // writing nothing.
        val translations = Connection(prontoServer!!).getTranslations()
            ?: throw Exception("Something went wrong with getting the translations. Check connection to resolve")

        // A relative baseDir is taken from the project's directory, not the Gradle process's.
        prontoConfig!!.baseDir = project.file(prontoConfig!!.baseDir).path
        val fileManager = FileManager(prontoConfig!!)

        // Write errors are printed and then fail the task, so missing files are not shown as a
        // success.
        try {
            fileManager.write(translations)
        } catch (e: IOException) {
            println("\nIOException while writing file $e")
            throw e
        } catch (e: Exception) {
            println("\nException while writing file $e")
            throw e
        }
    }
}
