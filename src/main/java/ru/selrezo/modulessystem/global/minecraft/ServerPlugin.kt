/*
 * A base plugin that stores itself as the shared instance on enable and then sorts each object in
 * components by type. Listeners are registered with Bukkit's plugin manager. A ServerCommand
 * becomes the executor and tab completer of the plugin.yml command with the same name. A
 * PluginModule goes to the ModulesManager, which loads all modules once sorting ends. One object
 * can fall into several of these types. On disable, the manager unloads every module.
 */
package ru.selrezo.modulessystem.global.minecraft

import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

import ru.selrezo.modulessystem.modules.ModulesManager
import ru.selrezo.modulessystem.modules.PluginModule

abstract class ServerPlugin : JavaPlugin() {

    companion object {
        lateinit var instance : ServerPlugin
            private set
    }

    val modulesManager = ModulesManager(this)

    abstract val components : List<Any>

    override fun onEnable() {
        instance = this
        loadComponents()
    }

    override fun onDisable() {
        modulesManager.unloadAll()
    }

    fun loadComponents() {
        components.forEach { component ->
            if (component is Listener) register(component)
            if (component is ServerCommand) register(component)
            if (component is PluginModule) modulesManager.register(component)
        }

        modulesManager.loadAll()
    }

    fun register(command: ServerCommand) {
        val bukkitCommand = getCommand(command.name)
        // getCommand returns null for names that plugin.yml does not declare, so such commands are
        // skipped.
        if (bukkitCommand != null) {
            bukkitCommand.apply {
                setExecutor(command)
                tabCompleter = command
            }
        }
    }

    fun register(listener: Listener) {
        server.pluginManager.registerEvents(listener, this)
    }

}
