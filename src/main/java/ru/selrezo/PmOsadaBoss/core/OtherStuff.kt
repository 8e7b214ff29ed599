package ru.selrezo.PmOsadaBoss.core

import org.bukkit.ChatColor

object OtherStuff {
    /**
     * Translates '&' colour codes, e.g. "&aHi" becomes green "Hi".
     */
    val String.colored: String
        get() = ChatColor.translateAlternateColorCodes('&', this)
}
