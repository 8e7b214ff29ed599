/*
 * Keeps the shared counters in EventManager current while the siege event runs. When a Vindicator
 * dies and its custom name matches the colored pirate name from config, it drops no items or
 * experience and piratesCount goes down. When a player listed in playerOldLocations dies or quits,
 * they are removed from that map and playerCount goes down. Players cannot damage the
 * WitherSkeleton that carries the configured boss name unless the status is BOSS_FIGHT.
 */
package ru.selrezo.PmOsadaBoss.events

import org.bukkit.entity.Player
import org.bukkit.entity.Vindicator
import org.bukkit.entity.WitherSkeleton
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerQuitEvent

import ru.selrezo.PmOsadaBoss.Plugin
import ru.selrezo.PmOsadaBoss.core.EventManager
import ru.selrezo.PmOsadaBoss.core.EventStatus
import ru.selrezo.PmOsadaBoss.core.OtherStuff

class PirateOrBossDieEvent: Listener {

    @EventHandler
    fun onEntityDeath(event: EntityDeathEvent) {
        val entity = event.entity
        if (entity is Vindicator) {
            val configPirateName = Plugin.instance.config.getString("pirates_settings.name")?.let { OtherStuff.getColored(it) }
            if (entity.customName == configPirateName) {
                event.drops.clear()
                event.droppedExp = 0
                EventManager.piratesCount--
            }
        }
    }

    @EventHandler
    fun onEntityDamage(e: EntityDamageByEntityEvent) {
        if (e.damager !is Player || e.entity !is WitherSkeleton) return
        // During BOSS_FIGHT, player hits on the boss go through unchanged.
        if (EventManager.status == EventStatus.BOSS_FIGHT) return
        val bossName = Plugin.instance.config.getString("boss_settings.name")?.let { OtherStuff.getColored(it) }
        if (e.entity.customName.equals(bossName)) {
            e.isCancelled = true
        }
    }

    @EventHandler
    fun onPlayerDeath(event: PlayerDeathEvent) {
        if (EventManager.playerOldLocations.containsKey(event.entity.uniqueId)) {
            EventManager.playerOldLocations.remove(event.entity.uniqueId)
            EventManager.playerCount--
        }
    }

    @EventHandler
    fun onPlayerLeave(event: PlayerQuitEvent) {
        if (EventManager.playerOldLocations.containsKey(event.player.uniqueId)) {
            // The teleport runs before the removal because it reads the stored location from the
            // map.
            event.player.teleport(EventManager.playerOldLocations[event.player.uniqueId]!!)
            EventManager.playerOldLocations.remove(event.player.uniqueId)
            EventManager.playerCount--
        }
    }

}
