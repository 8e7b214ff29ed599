/*
 * Turns '&' color codes into Minecraft chat formatting codes.
 */
package ru.selrezo.PmOsadaBoss.core

import org.bukkit.ChatColor

object OtherStuff {
    fun getColored(text: String): String = ChatColor.translateAlternateColorCodes('&', text)
}
