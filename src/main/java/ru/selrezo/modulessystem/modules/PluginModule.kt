package ru.selrezo.modulessystem.modules

/**
 * A plug-in part that ServerPlugin loads on enable, after every component is registered, and
 * unloads on disable.
 */
interface PluginModule {
    fun load()
    fun unload()
}
