/*
 * Runs a siege event on the "osada" world as a chain of phases kept in status. Joining players are
 * recorded with their old location and teleported in, startEvent walls off barrier regions and
 * counts down on a boss bar, and startMainEvent then removes the walls, spawns pirates and a
 * frozen boss. A repeating task waits for piratesCount to reach zero, then startBossFight watches
 * the boss's health and, when it hits zero, fills the reward inventory and starts a timer that
 * returns status to NOT_STARTED. Every phase task re-reads the shared fields once a second, so
 * setting status to NOT_STARTED from outside makes the running task drop its bar, clear players
 * and stop.
 */
package ru.selrezo.PmOsadaBoss.core

import java.util.UUID

import kotlin.math.min

import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.attribute.Attribute
import org.bukkit.boss.BarColor
import org.bukkit.boss.BarStyle
import org.bukkit.boss.BossBar
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.scheduler.BukkitRunnable

import ru.selrezo.PmOsadaBoss.Plugin

object EventManager {

    /**
     * Every public method checks this first; the phases move PREPARING, MOB_FIGHT, BOSS_FIGHT,
     * ENDING, then back to NOT_STARTED.
     */
    var status = EventStatus.NOT_STARTED
    /**
     * A key here marks a joined player, and its value is where leaveEvent sends them back;
     * playerCount is raised and lowered alongside each insert and removal.
     */
    var playerOldLocations = mutableMapOf<UUID, Location>()
    var playerCount = 0
    var currentBossbar: BossBar? = null

    /**
     * One 54-slot inventory is built when the object first loads and reused by every event: it is
     * cleared on start and teardown and filled by generateItems.
     */
    var currentInventory: Inventory = run {
        val customName = Plugin.instance.config.getString("messages.title_of_rewards") ?: "Меню награды"
        Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', customName))
    }

    // Количество оставшихся пиратов
    var piratesCount = 0

    /**
     * Computed once, at object init, with the world looked up at that moment; keys without a
     * subsection are dropped by mapNotNull, and a missing section gives an empty list.
     */
    val piratesLocations = run {
        val cfgSection = Plugin.instance.config.getConfigurationSection("pirates_locations")
        cfgSection?.getKeys(false)?.mapNotNull { key ->
            val section = cfgSection.getConfigurationSection(key)
            if (section != null) {
                Location(
                    Bukkit.getWorld("osada"),
                    section.getDouble("x"),
                    section.getDouble("y"),
                    section.getDouble("z")
                )
            } else null
        } ?: emptyList()
    }

    /**
     * Only PREPARING and ENDING get past the first two checks, so those are the only states in
     * which a player can join.
     */
    fun joinEvent(player: Player) {
        if (status == EventStatus.MOB_FIGHT || status == EventStatus.BOSS_FIGHT) {
            player.sendMessage(OtherStuff.getColored(
                Plugin.instance.config.getString("messages.aly_started", "Ивент уже начался, вы не можете зайти или покинуть его")!!
            ))
            return
        }

        if (status == EventStatus.NOT_STARTED) {
            player.sendMessage(OtherStuff.getColored(
                Plugin.instance.config.getString("messages.not_started", "Ивент не начался")!!
            ))
            return
        }

        if (playerOldLocations.containsKey(player.uniqueId)) {
            player.sendMessage(OtherStuff.getColored(
                Plugin.instance.config.getString("messages.aly_joined", "Вы уже на ивенте")!!
            ))
            return
        }

        // The old location is stored before the teleport so that leaveEvent can return the player
        // there.
        playerOldLocations[player.uniqueId] = player.location
        player.teleport(Location(Bukkit.getWorld("osada"), 21.0, 64.0, 1997.0))
        playerCount++
        player.sendMessage(OtherStuff.getColored(Plugin.instance.config.getString("messages.joined")
            ?: "Вы присоединились к ивенту"))
    }

    /**
     * Leaving is refused only during the two fight phases or for a player who never joined.
     */
    fun leaveEvent(player: Player) {
        if (status == EventStatus.MOB_FIGHT || status == EventStatus.BOSS_FIGHT) {
            player.sendMessage(OtherStuff.getColored(Plugin.instance.config.getString("messages.aly_started")
                ?: "Ивент уже начался, вы не можете зайти или покинуть его"))
            return
        }

        if (!playerOldLocations.containsKey(player.uniqueId)) {
            player.sendMessage(OtherStuff.getColored(Plugin.instance.config.getString("messages.aly_leaved")
                ?: "Вы не присоединились к ивенту"))
            return
        }

        // The containsKey check above means an entry exists here; it is removed only after the
        // teleport has used it.
        player.teleport(playerOldLocations[player.uniqueId]!!)
        playerOldLocations.remove(player.uniqueId)
        playerCount--
        player.sendMessage(OtherStuff.getColored(Plugin.instance.config.getString("messages.leaved")
            ?: "Вы успешно вышли с ивента"))
    }

    /**
     * A restart is allowed from NOT_STARTED and from ENDING; in the second case the reward timer
     * sees the status change and stops itself.
     */
    fun startEvent() {
        if (status == EventStatus.PREPARING || status == EventStatus.MOB_FIGHT || status == EventStatus.BOSS_FIGHT) return

        currentInventory.clear()
        val startMessages = Plugin.instance.config.getStringList("messages.start_messages")
        Bukkit.getOnlinePlayers().forEach { player ->
            startMessages.forEach { msg ->
                player.sendMessage(OtherStuff.getColored(msg))
            }
        }

        // Ставим барьер
        val barriers = Plugin.instance.config.getConfigurationSection("barriers")
        // Each barrier needs start and end subsections, and the loops run inclusively from start
        // to end, so start must not exceed end on any axis: x 5..3 yields no blocks at all.
        barriers?.getKeys(false)?.forEach { name ->
            val barrierSection = barriers.getConfigurationSection(name)
            val start = barrierSection?.getConfigurationSection("start")
            val end = barrierSection?.getConfigurationSection("end")
            if (start != null && end != null) {
                val sx = start.getInt("x"); val sy = start.getInt("y"); val sz = start.getInt("z")
                val ex = end.getInt("x");   val ey = end.getInt("y");   val ez = end.getInt("z")
                val world = Bukkit.getWorld("osada") ?: return@forEach
                for (x in sx..ex) for (y in sy..ey) for (z in sz..ez) {
                    world.getBlockAt(x, y, z).type = Material.BARRIER
                }
            }
        }

        status = EventStatus.PREPARING
        // The first tick runs with no delay and replaces this title at once, using the
        // placeholder-filled text.
        val preparingBossbar = Plugin.instance.config.getString("bossbars.preparing")
            ?: OtherStuff.getColored("Siega | До начала %time% | %count% / 120 | /siega join")
        val color = Plugin.instance.config.getString("bossbars.preparing_color") ?: "RED"

        // BarColor.valueOf throws on a name that is not a BarColor constant, so the configured
        // color must match one exactly.
        val bossbar = Bukkit.createBossBar(preparingBossbar, BarColor.valueOf(color), BarStyle.SOLID)
        Bukkit.getOnlinePlayers().forEach { bossbar.addPlayer(it) }

        // The timer fires every 20 ticks, so time is in seconds: with 60 it shows 60 down to 0
        // over 61 ticks and hands off after about a minute.
        var time = Plugin.instance.config.getInt("settings.time_to_start")
        val timeMax = time

        object : BukkitRunnable() {
            override fun run() {
                if (status == EventStatus.NOT_STARTED) {
                    currentInventory.clear()
                    playerCount = 0
                    playerOldLocations.clear()
                    bossbar.removeAll()
                    cancel()
                    return
                }

                val text = (Plugin.instance.config.getString("bossbars.preparing")
                    ?: "Siega | До начала %time% | %count% / 120 | /siega join")
                    .replace("%time%", "$time")
                    .replace("%count%", "$playerCount")
                bossbar.setTitle(OtherStuff.getColored(text))
                // The bar shrinks from 1.0 at the start to 0.0 at the last tick, for example 30 of
                // 60 gives 0.5.
                bossbar.progress = time.toDouble() / timeMax

                // On the tick that shows 0 the main phase starts and this countdown removes its
                // bar and stops.
                if (time <= 0) {
                    startMainEvent()
                    bossbar.removeAll()
                    cancel()
                } else time--
            }
        }.runTaskTimer(Plugin.instance, 0, 20)
    }

    /**
     * Runs only straight out of PREPARING with at least one joined player.
     */
    fun startMainEvent() {
        if (status != EventStatus.PREPARING) return
        // A count that has gone negative is reset to zero here.
        if (playerCount <= 0) { playerCount = 0; return }

        status = EventStatus.MOB_FIGHT
        val world = Bukkit.getWorld("osada")

        // Убираем барьер
        val barriers = Plugin.instance.config.getConfigurationSection("barriers")
        barriers?.getKeys(false)?.forEach { name ->
            val barrierSection = barriers.getConfigurationSection(name)
            val start = barrierSection?.getConfigurationSection("start")
            val end = barrierSection?.getConfigurationSection("end")
            if (start != null && end != null) {
                val sx = start.getInt("x"); val sy = start.getInt("y"); val sz = start.getInt("z")
                val ex = end.getInt("x");   val ey = end.getInt("y");   val ez = end.getInt("z")
                val w = Bukkit.getWorld("osada") ?: return@forEach
                for (x in sx..ex) for (y in sy..ey) for (z in sz..ez) {
                    w.getBlockAt(x, y, z).type = Material.AIR
                }
            }
        }

        // Спавним пиратов
        piratesLocations.forEach {
            // Any spawn that is not a LivingEntity is skipped, and that pirate is not counted.
            val pirate = world?.spawn(it, EntityType.VINDICATOR.entityClass!!) as? LivingEntity ?: return@forEach
            pirate.equipment?.setItemInMainHand(ItemStack(Material.IRON_AXE))
            pirate.customName = ChatColor.translateAlternateColorCodes('&',
                Plugin.instance.config.getString("pirates_settings.name", "&fПриспешник") ?: "&fПриспешник")
            pirate.isGlowing = true
            pirate.isCustomNameVisible = true
            pirate.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)?.apply {
                // Doubles the mob's own base speed rather than setting a fixed value.
                baseValue *= 2
            }
            pirate.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE)?.apply {
                // The configured damage is a multiplier on the mob's base damage, while the hp
                // below is an absolute value.
                baseValue *= Plugin.instance.config.getDouble("pirates_settings.damage")
            }
            pirate.getAttribute(Attribute.GENERIC_MAX_HEALTH)?.apply {
                // Max health is raised before health is set, because Bukkit rejects a health above
                // the current maximum.
                baseValue = Plugin.instance.config.getDouble("pirates_settings.hp")
            }
            pirate.health = Plugin.instance.config.getDouble("pirates_settings.hp")
            // Counts only pirates that actually spawned; the pirate phase waits for this to drop
            // to zero.
            piratesCount++
        }

        // Спавним босса
        val boss = world?.spawn(Location(
            Bukkit.getWorld("osada"),
            Plugin.instance.config.getInt("boss_location.x").toDouble(),
            Plugin.instance.config.getInt("boss_location.y").toDouble(),
            Plugin.instance.config.getInt("boss_location.z").toDouble()
        ), EntityType.WITHER_SKELETON.entityClass!!) as? LivingEntity
        boss?.equipment?.setItemInMainHand(ItemStack(Material.IRON_AXE))
        val bossName = Plugin.instance.config.getString("boss_settings.name", "&fКапитан")
            ?.let { ChatColor.translateAlternateColorCodes('&', it) } ?: "Капитан"
        boss?.customName = bossName
        boss?.isCustomNameVisible = true
        boss?.isGlowing = true
        // The boss stands frozen through the pirate phase; its AI is switched on once the pirates
        // are gone.
        boss?.setAI(false)
        boss?.getAttribute(Attribute.GENERIC_MAX_HEALTH)?.baseValue = Plugin.instance.config.getDouble("boss_settings.hp")
        boss?.health = Plugin.instance.config.getDouble("boss_settings.hp")
        boss?.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)?.baseValue *= 2
        boss?.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE)?.baseValue *= Plugin.instance.config.getDouble("boss_settings.damage")

        // Бар
        val bossbarText = ChatColor.translateAlternateColorCodes('&',
            Plugin.instance.config.getString("bossbars.pirates_kill") ?: "Siege | Убейте всех пиратов")
        val color = Plugin.instance.config.getString("bossbars.pirates_color") ?: "RED"
        val bossbar = Bukkit.createBossBar(bossbarText, BarColor.valueOf(color), BarStyle.SOLID)

        // Iterates over a copy of the keys so that offline players can be removed from the map,
        // and from playerCount, during the loop.
        playerOldLocations.keys.toList().forEach { uuid ->
            val player = Bukkit.getPlayer(uuid) ?: run { playerCount--; playerOldLocations.remove(uuid); return@forEach }
            bossbar.addPlayer(player)
        }

        // Следим за уничтожением пиратов
        object : BukkitRunnable() {
            /**
             * Snapshot of the pirate total when the watcher starts, used as the denominator below.
             */
            val startValueOfPirats = piratesCount

            override fun run() {
                if (status == EventStatus.NOT_STARTED) {
                    currentInventory.clear()
                    playerCount = 0
                    piratesCount = 0
                    playerOldLocations.clear()
                    bossbar.removeAll()
                    cancel()
                    return
                }

                // Remaining over starting pirates, 4 of 10 gives 0.4; min keeps the bar at 1.0 if
                // the count ever rises above the start, and with no pirate spawned the bar shows 0.
                bossbar.progress = min(1.0, piratesCount / maxOf(1, startValueOfPirats).toDouble())

                // With no pirates spawned this is already true on the first tick, so the boss
                // fight starts at once.
                if (piratesCount <= 0) {
                    startBossFight()
                    // Called after startBossFight, which finds this same boss again by name.
                    boss?.setAI(true)
                    bossbar.removeAll()
                    cancel()
                }
            }
        }.runTaskTimer(Plugin.instance, 0, 20)
    }

    /**
     * Runs only from MOB_FIGHT, which is what keeps the pirate watcher's hand-off from firing
     * twice.
     */
    fun startBossFight() {
        if (status != EventStatus.MOB_FIGHT) return

        status = EventStatus.BOSS_FIGHT
        var bossbar = Bukkit.createBossBar(
            ChatColor.translateAlternateColorCodes('&',
                Plugin.instance.config.getString("bossbars.boss_kill") ?: "Siege | Убейте босса в главной комнате!"),
            BarColor.valueOf(Plugin.instance.config.getString("bossbars.boss_color") ?: "RED"),
            BarStyle.SOLID
        )
        playerOldLocations.forEach { (uuid, _) -> bossbar.addPlayer(Bukkit.getPlayer(uuid)!!) }

        val world = Bukkit.getWorld("osada")
        // The boss is found as the first living entity whose display name matches the configured
        // name, ignoring case, after color codes are translated.
        val boss = world?.entities?.firstOrNull { it is LivingEntity && (it.customName?.equals(
            ChatColor.translateAlternateColorCodes('&', Plugin.instance.config.getString("boss_settings.name") ?: "&fКапитан"), true) == true) } as? LivingEntity

        object : BukkitRunnable() {
            /**
             * Health at the start of the fight; 1.0 stands in when no boss was found so the
             * division below has a nonzero denominator.
             */
            val startValueOfHP = boss?.health ?: 1.0

            override fun run() {
                // Current over starting health, for example 150 of 300 gives 0.5.
                bossbar.progress = (boss?.health ?: 1.0) / startValueOfHP

                if (status == EventStatus.NOT_STARTED) {
                    currentInventory.clear()
                    playerCount = 0
                    playerOldLocations.clear()
                    bossbar.removeAll()
                    cancel()
                    return
                }

                // Only an exact 0.0 health moves the event on.
                if (boss?.health == 0.0) {
                    // ENDING lets players join again and lets startEvent begin a new event.
                    status = EventStatus.ENDING
                    bossbar.removeAll()

                    bossbar = Bukkit.createBossBar(
                        ChatColor.translateAlternateColorCodes('&',
                            Plugin.instance.config.getString("bossbars.ending") ?: "Siege | Заберите награду в /siege reward"),
                        BarColor.valueOf(Plugin.instance.config.getString("bossbars.ending_color") ?: "RED"),
                        BarStyle.SOLID
                    )
                    playerOldLocations.forEach { (uuid, _) -> bossbar.addPlayer(Bukkit.getPlayer(uuid)!!) }

                    // Adds up to eight items to the shared inventory that players claim during
                    // ENDING.
                    generateItems()

                    object : BukkitRunnable() {
                        var counter = 0
                        // Counted in seconds like the other timers, so the default 1200 keeps
                        // rewards open for about twenty minutes.
                        val toCount = Plugin.instance.config.getInt("settings.reward_time", 1200)

                        override fun run() {
                            if (status == EventStatus.NOT_STARTED) {
                                bossbar.removeAll()
                                currentInventory.clear()
                                playerCount = 0
                                playerOldLocations.clear()
                                cancel()
                                return
                            }
                            // A new start during ENDING takes over; this timer only drops its bar.
                            if (status != EventStatus.ENDING) {
                                bossbar.removeAll()
                                cancel()
                                return
                            }
                            // When time runs out every joined player is forgotten, with no
                            // teleport back, and the event returns to NOT_STARTED.
                            if (counter >= toCount) {
                                bossbar.removeAll()
                                currentInventory.clear()
                                playerCount = 0
                                playerOldLocations.clear()
                                status = EventStatus.NOT_STARTED
                                cancel()
                                return
                            }
                            counter++
                        }
                    }.runTaskTimer(Plugin.instance, 0, 20)
                    // Stops the boss-health watcher; the reward timer started above keeps running
                    // on its own.
                    cancel()
                }
            }
        }.runTaskTimer(Plugin.instance, 0, 20)
    }

    /**
     * Fills an inclusive box in start's world; as with the barriers, each start coordinate must be
     * no greater than the matching end coordinate or nothing is placed.
     */
    fun fillSpace(start: Location, end: Location, material: Material) {
        val world = start.world
        for (x in start.blockX..end.blockX)
            for (y in start.blockY..end.blockY)
                for (z in start.blockZ..end.blockZ)
                    world.getBlockAt(x, y, z).type = material
    }

    /**
     * Makes eight draws from ItemConfiguration; a draw that returns null adds nothing, and addItem
     * can merge stacks or drop items that do not fit.
     */
    fun generateItems() = repeat(8) { ItemConfiguration.getRandomItem()?.let(currentInventory::addItem) }

}
