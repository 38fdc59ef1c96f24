package nl.telnetro.pronto

import nl.telnetro.pronto.config.ProntoConfig
import nl.telnetro.pronto.config.ProntoServer
import org.gradle.api.NamedDomainObjectContainer
import org.gradle.api.Plugin
import org.gradle.api.Project

class ProntoPlugin: Plugin<Project> {

    // The name of extension in build.gradle
    private val EXTENSION_NAME = "pronto"

    // The name of extension in build.gradle
    private val MODULE_NAME: String = "module"

    /**
     * setupContainer must run first, because createTasks looks up the "pronto" extension by name
     * and getByName throws if it is not registered yet.
     */
    override fun apply(project: Project) {
        setupContainer(project = project)
        createTasks(project = project)
    }

    /**
     * This function is responsible for binding the different parts of the configuration in the build.gradle file
     * together to create the pronto tasks
     *
     * There can be multiple servers and modules per server defined in the build.gradle. This function loops over the
     * different servers and modules and defines the gradle task that needs to be executed for each
     * configuration defined in the build.gradle
     *
     * @param[project] The project that needs to be scanned for the multiple tasks that need to be created
     */
    private fun createTasks(project: Project) {
        val servers = project.extensions.getByName(EXTENSION_NAME) as NamedDomainObjectContainer<ProntoServer>

        // all also fires for servers declared in build.gradle after apply, so every later server
        // still gets its modules.
        servers.all { serverConfig ->
            defineModules(project, serverConfig)
        }
    }

    /***
     * Create tasks for each module in server.
     *
     * @param[serverConfig] The server config that contains information about the server that the CMS runs on
     */
    private fun defineModules(project: Project, serverConfig: ProntoServer) {
        // All servers share the one module container, so tasks are made per server and module pair.
        val modules = project.extensions.getByName(MODULE_NAME) as NamedDomainObjectContainer<ProntoConfig>

        // Task names join both names, e.g. server "production" and module "app" give
        // "prontoProductionGetAppTranslations".
        modules.all { config ->
            val task = project.tasks.create(
                "pronto${serverConfig.name.capitalize()}Get${config.name.capitalize()}Translations",
                ProntoTask::class.java
            )
            task.prontoConfig = config
            task.prontoServer = serverConfig
        }
    }

    private fun setupContainer(project: Project) {
        val servers = project.container(ProntoServer::class.java)
        // Each server is given its own config container as it is added.
        servers.all { server ->
            server.config = project.container(ProntoConfig::class.java)
        }
        project.extensions.add(EXTENSION_NAME, servers)
        project.extensions.add(MODULE_NAME, project.container(ProntoConfig::class.java))
    }

}
