/*
 * Runs the player-only /siege command, sending its first argument to siege event actions: start,
 * stop, join, leave, help, the reward item pool and the reward inventory. The start, stop, additem
 * and clearitems branches check "siege.manage" and send the configured no_perms message when it is
 * missing. Join, leave, help and reward have no extra check here. Event state is read and written
 * directly on EventManager (status, participant map, reward inventory), and pool items go through
 * ItemConfiguration. Every reply comes from the plugin config with '&' color codes translated,
 * with built-in fallback text when a key is absent.
 */
package ru.selrezo.PmOsadaBoss.commands

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import ru.selrezo.PmOsadaBoss.Plugin
import ru.selrezo.PmOsadaBoss.core.EventManager
import ru.selrezo.PmOsadaBoss.core.EventStatus
import ru.selrezo.PmOsadaBoss.core.ItemConfiguration
import ru.selrezo.modulessystem.global.minecraft.CommandExecution
import ru.selrezo.modulessystem.global.minecraft.ServerCommand

class SiegaManageCommand : ServerCommand() {
    override fun getName(): String = "siege"
    /**
     * One argument is declared as required, and onCommand reads it at index 0.
     */
    override fun getArgsRequirement(): Int = 1
    override fun getPermissionNode(): String = "siege.use"
    /**
     * Marked as not for the console, which the unchecked cast of execution.player to Player below
     * relies on.
     */
    override fun isConsoleFriendly(): Boolean = false
    override fun getCooldown(): Long = 0
    override fun getUsage(): String = "/siege <start/stop/additem/clearitems>"
    override fun onCommand(execution: CommandExecution): Boolean {
        val player = execution.player as Player
        // Lowercased, so "Start" and "START" reach the same branch as "start".
        val subcommand = execution.getString(0).lowercase()
        when (subcommand) {
            "start" -> {
                if (!player.hasPermission("siege.manage")) {
                    player.sendMessage(
                        ChatColor.translateAlternateColorCodes('&',
                        Plugin.instance.config.getString("messages.no_perms") ?: "У вас нету прав")
                    )
                    return true
                }
                EventManager.startEvent()
                return true
            }

            "join" -> {
                EventManager.joinEvent(player)
                return true
            }

            "leave" -> {
                EventManager.leaveEvent(player)
                return true
            }

            "help" -> {
                val help = Plugin.instance.config.getStringList("messages.help_messages")
                help.forEach {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', it))
                }
                return true
            }

            "stop" -> {
                if (!player.hasPermission("siege.manage")) {
                    player.sendMessage(
                        ChatColor.translateAlternateColorCodes('&',
                        Plugin.instance.config.getString("messages.no_perms") ?: "У вас нету прав")
                    )
                    return true
                }
                // Stopping only resets the status; mobs already spawned are then removed from the
                // world "osada" by matching their custom names.
                EventManager.status = EventStatus.NOT_STARTED
                // An entity is removed only if its custom name equals the configured pirate name
                // after translation, e.g. config "&cPirate" must match a mob named "§cPirate"; if
                // the world isn't loaded, the ?. chain skips the sweep.
                Bukkit.getWorld("osada")?.entities?.forEach {
                    if (it is LivingEntity && it.customName == ChatColor.translateAlternateColorCodes('&',
                            Plugin.instance.config.getString("pirates_settings.name") ?: "&fПриспешник")
                    ) {
                        it.remove()
                    }
                }
                // A second pass does the same match against the boss name from boss_settings.name.
                Bukkit.getWorld("osada")?.entities?.forEach {
                    if (it is LivingEntity && it.customName == ChatColor.translateAlternateColorCodes('&',
                            Plugin.instance.config.getString("boss_settings.name") ?: "Капитан")
                    ) {
                        it.remove()
                    }
                }
                return true
            }

            "additem" -> {
                if (!player.hasPermission("siege.manage")) {
                    player.sendMessage(
                        ChatColor.translateAlternateColorCodes(
                            '&',
                            Plugin.instance.config.getString("messages.no_perms") ?: "У вас нету прав"
                        )
                    )
                    return true
                }
                // The held stack is serialized and stored as a new row, so adding the same item
                // twice makes it twice as likely to be drawn.
                ItemConfiguration.addItem(player.itemInHand)
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    Plugin.instance.config.getString("messages.add_item") ?: "Add-ed the item in main hand"))
                return true
            }

            "clearitems" -> {
                if (!player.hasPermission("siege.manage")) {
                    player.sendMessage(
                        ChatColor.translateAlternateColorCodes('&',
                        Plugin.instance.config.getString("messages.no_perms") ?: "У вас нету прав")
                    )
                    return true
                }
                ItemConfiguration.clearItems()
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    Plugin.instance.config.getString("messages.clearitmes") ?: "Cleared"))
                return true
            }

            "reward" -> {
                // Rewards can only be claimed while the event is in the ENDING phase.
                if (EventManager.status != EventStatus.ENDING) {
                    player.sendMessage(
                        ChatColor.translateAlternateColorCodes(
                            '&',
                            Plugin.instance.config.getString("messages.no_boss_win")
                                ?: "Босс не повержен или ивент еще не начался"
                        )
                    )
                    return true
                }
                // Participation is judged by whether the player's UUID is a key in
                // playerOldLocations; participants all open the same shared currentInventory.
                if (EventManager.playerOldLocations.containsKey(player.uniqueId)) player.openInventory(EventManager.currentInventory)
                else player.sendMessage(
                    ChatColor.translateAlternateColorCodes(
                        '&',
                        Plugin.instance.config.getString("messages.no_joined")
                            ?: "Бро, ты как бы не участвовал. Награды не будет"
                    )
                )
                return true
            }

            else -> {
                // Unknown subcommands do nothing and send no message.
                return true
            }
        }
    }

    /**
     * Permissions are checked in this order, so a holder of "siege.manage" gets the full list even
     * without "siege.use"; anyone with neither gets nothing.
     */
    override fun onTabComplete(execution: CommandExecution): List<String> {
        val player = execution.player
        if (player.hasPermission("siege.manage")) {
            return mutableListOf("start", "stop", "additem", "clearitems", "join", "leave", "reward", "help")
        }

        if (player.hasPermission("siege.use")) {
            return mutableListOf("join", "leave", "reward", "help")
        }

        return emptyList()
    }

}
