package ru.selrezo.modulessystem.global.minecraft

import org.bukkit.command.CommandSender

/**
 * One use of a command: who sent it and the words after its name.
 */
class CommandExecution(val player: CommandSender, private val args: Array<out String>) {

    fun getString(index: Int): String = args[index]
}
