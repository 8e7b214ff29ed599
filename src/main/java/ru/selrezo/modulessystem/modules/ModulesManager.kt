/*
 * Keeps modules in registration order and calls load or unload on each in that order; a module
 * registered twice runs twice.
 */
package ru.selrezo.modulessystem.modules

import ru.selrezo.modulessystem.global.minecraft.ServerPlugin

class ModulesManager(plugin: ServerPlugin) {

    private val modules = mutableListOf<PluginModule>()

    fun register(module: PluginModule) {
        modules.add(module)
    }

    fun loadAll() = modules.forEach { it.load() }

    fun unloadAll() = modules.forEach { it.unload() }
}
