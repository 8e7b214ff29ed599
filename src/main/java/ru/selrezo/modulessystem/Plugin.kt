/*
 * An empty plugin entry point whose enable and disable do nothing.
 */
package ru.selrezo.modulessystem

import org.bukkit.plugin.java.JavaPlugin

class Plugin: JavaPlugin() {

    override fun onEnable() {
    }

    override fun onDisable() {
    }
}
