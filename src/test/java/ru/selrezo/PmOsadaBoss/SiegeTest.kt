/*
 * End-to-end tests of the siege plug-in on the stub server. One enabled plug-in serves the whole
 * class, and each test drives it with ServerConsole lines such as cmd, hand, hit, wait, login, die
 * and quit. Assertions read EventManager state, blocks and mobs in the osada world, the boss bars
 * that have viewers, players' last messages and the SQLite item file. The tests share this state,
 * so several of them end with stop and then wait 1, which leaves the event NOT_STARTED with no
 * joins or bars for the next test.
 */
package ru.selrezo.PmOsadaBoss

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.sql.DriverManager
import java.sql.SQLException
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.command.CommandSender
import org.bukkit.entity.Vindicator
import org.bukkit.entity.WitherSkeleton
import org.bukkit.plugin.java.JavaPlugin
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import ru.selrezo.PmOsadaBoss.core.EventManager
import ru.selrezo.PmOsadaBoss.core.EventStatus
import ru.selrezo.PmOsadaBoss.core.ItemConfiguration
import ru.selrezo.PmOsadaBoss.core.OtherStuff
import stub.ServerConsole

/** The plug-in enabled in the stand-in server as its console enables it, driven by console lines. */
class SiegeTest {
    /**
     * These are static, so the plug-in, the world and the logged-in players persist between test
     * methods.
     */
    companion object {
        private val folder = File("target/test-plugins")
        private lateinit var plugin: JavaPlugin

        @BeforeAll @JvmStatic
        fun enable() {
            // Deletes the previous run's folder so that the enable test sees files written by this
            // run.
            folder.deleteRecursively()
            // Added before enabling; the tests find blocks and mobs by this name, and one test
            // removes the world for a while.
            Bukkit.worlds["osada"] = World("osada")
            plugin = ServerConsole.enable(folder)
            // Only Admin logs in with op, so only Admin passes the management words; Bob gets
            // no_perms for them.
            listOf("login Admin op", "login Bob", "login Eve").forEach(ServerConsole::run)
        }

        @AfterAll @JvmStatic
        fun disable() {
            plugin.onDisable()
            // Once disabled, the pool connection is closed, so any item query throws SQLException.
            assertThrows(SQLException::class.java) { ItemConfiguration.clearItems() }
        }
    }

    private fun run(line: String) = ServerConsole.run(line)
    private fun player(name: String) = ServerConsole.players[name]!!
    /**
     * Kotlin's last() throws if the player has received no message yet.
     */
    private fun said(name: String) = player(name).messages.last()
    /**
     * Passes the raw config text through OtherStuff.getColored, the same call the test applies to
     * help and start lines, so it can equal what players receive; the !! fails on a missing key.
     */
    private fun text(key: String) = OtherStuff.getColored(plugin.config.getString("messages.$key")!!)
    private fun osada() = Bukkit.getWorld("osada").entities
    /**
     * Filters by viewers because a bar stays in Bukkit.bossBars after removeAll, which only clears
     * its players.
     */
    private fun shownBars() = Bukkit.bossBars.filter { it.players.isNotEmpty() }
    /**
     * Opens a separate JDBC connection to the plug-in's SQLite file, so the row count does not
     * depend on ItemConfiguration.
     */
    private fun rows() = DriverManager.getConnection("jdbc:sqlite:${File(folder, "PmOsadaBoss/items_database.db")}")
        .use { it.createStatement().executeQuery("SELECT COUNT(*) FROM items").getInt(1) }

    /**
     * Captures what the console prints for one line, such as a hit report; the finally block
     * restores System.out even if the line throws.
     */
    private fun output(line: String): String {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true, Charsets.UTF_8))
        try { run(line) } finally { System.setOut(out) }
        return buffer.toString(Charsets.UTF_8)
    }

    /** Start, Bob joins, and the countdown runs out. */
    private fun toMobFight() {
        run("cmd Admin /siege start")
        run("cmd Bob /siege join")
        // After 2 seconds the bar shows 9 seconds left, so 11 seconds ends the countdown; without
        // Bob's join the siege stays PREPARING, as the stop test shows.
        run("wait 11")
        assertEquals(EventStatus.MOB_FIGHT, EventManager.status)
    }

    @Test
    fun `enable saves the config and opens the pool, and help sends the help lines`() {
        assertTrue(File(folder, "PmOsadaBoss/config.yml").isFile)
        assertTrue(File(folder, "PmOsadaBoss/items_database.db").isFile)
        run("cmd Bob /siege help")
        val help = plugin.config.getStringList("messages.help_messages").map(OtherStuff::getColored)
        // takeLast ignores messages Bob received earlier and compares only the last help.size
        // lines.
        assertEquals(help, player("Bob").messages.takeLast(help.size))
    }

    @Test
    fun `a whole siege runs from the start to the end of the rewards`() {
        // Empties the pool first so that the only entry is the diamond stack added next.
        run("cmd Admin /siege clearitems")
        run("hand Admin diamond 2")
        run("cmd Admin /siege additem")
        run("cmd Bob /siege join")
        // A join before any start is refused with not_started.
        assertEquals(text("not_started"), said("Bob"))

        run("cmd Admin /siege start")
        assertEquals(EventStatus.PREPARING, EventManager.status)
        assertTrue(player("Eve").messages.containsAll(plugin.config.getStringList("messages.start_messages").map(OtherStuff::getColored)))
        // The barrier at 21 65 2010 stands while PREPARING and is AIR once MOB_FIGHT begins.
        assertEquals(Material.BARRIER, Bukkit.getWorld("osada").getBlockAt(21, 65, 2010).type)
        // Saved so the test can check that leave returns Bob to where he stood before joining.
        val home = player("Bob").location
        run("cmd Bob /siege join")
        // The stub's Location text is the world name and then x, y, z, so this is the join point.
        assertEquals("osada 21.0 64.0 1997.0", player("Bob").location.toString())
        run("cmd Bob /siege join")
        assertEquals(text("aly_joined"), said("Bob"))
        run("cmd Bob /siege leave")
        assertEquals(home, player("Bob").location)
        assertEquals(text("leaved"), said("Bob"))
        run("cmd Bob /siege join")
        // Eve never joined, so leave answers aly_leaved and moves nothing.
        run("cmd Eve /siege leave")
        assertEquals(text("aly_leaved"), said("Eve"))
        run("wait 2")
        assertEquals("§6Осада | До начала 9 сек. | 1 / 120 | /siege join", shownBars().single().title)

        run("wait 9")
        assertEquals(EventStatus.MOB_FIGHT, EventManager.status)
        assertEquals(Material.AIR, Bukkit.getWorld("osada").getBlockAt(21, 65, 2010).type)
        val pirates = osada().filterIsInstance<Vindicator>()
        assertEquals(3, pirates.size)
        pirates.forEach {
            assertEquals("§cПират", it.customName)
            assertTrue(it.isGlowing)
            assertEquals(30.0, it.health)
            assertEquals("IRON_AXE x1", it.equipment.itemInMainHand.toString())
        }
        val boss = osada().filterIsInstance<WitherSkeleton>().single()
        // The boss stands without AI through MOB_FIGHT and gains it when BOSS_FIGHT starts.
        assertFalse(boss.hasAI())
        run("cmd Eve /siege join")
        assertEquals(text("aly_started"), said("Eve"))
        run("cmd Bob /siege leave")
        assertEquals(text("aly_started"), said("Bob"))
        // A hit on the boss during MOB_FIGHT is cancelled, and the stub console prints that line.
        assertEquals("The hit was cancelled", output("hit Bob ${boss.entityId} 10").trim())

        // Each killed pirate drops nothing and gives no experience, as read from the console's
        // death report.
        pirates.forEach { assertTrue(output("hit Bob ${it.entityId} 100").contains("drops [], experience 0")) }
        // The status moves to BOSS_FIGHT only after a timer second passes following the last
        // pirate's death.
        run("wait 1")
        assertEquals(EventStatus.BOSS_FIGHT, EventManager.status)
        assertTrue(boss.hasAI())
        run("hit Bob ${boss.entityId} 50")
        run("wait 1")
        assertEquals(0.75, shownBars().single().progress)

        run("hit Bob ${boss.entityId} 1000")
        run("wait 1")
        assertEquals(EventStatus.ENDING, EventManager.status)
        // Counts filled slots rather than item amounts; the pool holds only the one diamond entry.
        assertEquals(8, EventManager.currentInventory.contents.count { it != null })
        run("cmd Bob /siege reward")
        // A participant's reward opens the shared currentInventory itself, not a copy.
        assertSame(EventManager.currentInventory, player("Bob").openedInventory)
        run("cmd Eve /siege reward")
        assertEquals(text("no_joined"), said("Eve"))

        // Once ENDING runs out, the siege resets: the inventory is emptied and the saved locations
        // and count are cleared.
        run("wait 61")
        assertEquals(EventStatus.NOT_STARTED, EventManager.status)
        assertTrue(EventManager.currentInventory.contents.all { it == null })
        assertTrue(EventManager.playerOldLocations.isEmpty() && EventManager.playerCount == 0)
        run("cmd Bob /siege reward")
        // After the reset, reward answers no_boss_win even for a former participant.
        assertEquals(text("no_boss_win"), said("Bob"))
    }

    @Test
    fun `additem stores the item in hand in the pool file and clearitems empties it`() {
        run("cmd Admin /siege clearitems")
        run("hand Admin gold_ingot 5")
        run("cmd Admin /siege additem")
        assertEquals(text("add_item"), said("Admin"))
        assertEquals(1, rows())
        run("cmd Admin /siege clearitems")
        assertEquals(text("clearitmes"), said("Admin"))
        assertEquals(0, rows())
    }

    @Test
    fun `stop ends each phase, and the running timers drop the joins and bars`() {
        run("cmd Admin /siege start")
        run("wait 11")
        // With nobody joined, the countdown does not advance to MOB_FIGHT and nothing spawns.
        assertEquals(EventStatus.PREPARING, EventManager.status)
        assertTrue(osada().isEmpty())
        run("cmd Admin /siege stop")

        toMobFight()
        // A stop in MOB_FIGHT clears the mobs at once, while saved joins and shown bars go only
        // after one more timer second.
        run("cmd Admin /siege stop")
        assertEquals(EventStatus.NOT_STARTED, EventManager.status)
        assertTrue(osada().isEmpty())
        run("wait 1")
        assertTrue(EventManager.playerOldLocations.isEmpty())
        assertTrue(shownBars().isEmpty())

        toMobFight()
        osada().filterIsInstance<Vindicator>().forEach { run("hit Bob ${it.entityId} 100") }
        run("wait 1")
        assertEquals(EventStatus.BOSS_FIGHT, EventManager.status)
        run("cmd Admin /siege stop")
        run("wait 1")
        assertTrue(osada().isEmpty())
        assertTrue(EventManager.playerOldLocations.isEmpty())
        assertTrue(shownBars().isEmpty())
    }

    @Test
    fun `the timers go on after a start during ENDING and with no pirate spawned`() {
        toMobFight()
        osada().filterIsInstance<Vindicator>().forEach { run("hit Bob ${it.entityId} 100") }
        run("wait 1")
        run("hit Bob ${osada().single().entityId} 1000")
        run("wait 1")
        assertEquals(EventStatus.ENDING, EventManager.status)
        run("cmd Admin /siege start")
        // A start issued in ENDING does not stall the timers; 61 seconds later the siege is in
        // MOB_FIGHT.
        run("wait 61")
        assertEquals(EventStatus.MOB_FIGHT, EventManager.status)
        run("cmd Admin /siege stop")
        run("wait 1")

        // With the world gone no pirate can spawn, so after the countdown the siege goes straight
        // to BOSS_FIGHT.
        val osada = Bukkit.worlds.remove("osada")
        try {
            run("cmd Admin /siege start")
            run("cmd Bob /siege join")
            run("wait 11")
            assertEquals(EventStatus.BOSS_FIGHT, EventManager.status)
        } finally {
            run("cmd Admin /siege stop")
            run("wait 1")
            // The world is put back in finally so later tests still find it.
            Bukkit.worlds["osada"] = osada
        }
    }

    @Test
    fun `tab completion depends on the permissions`() {
        val completer = plugin.getCommand("siege").tabCompleter
        val command = plugin.getCommand("siege")
        // Admin holds every permission and receives all 8 words for an empty argument.
        assertEquals(8, completer.onTabComplete(player("Admin"), command, "siege", arrayOf("")).size)
        assertEquals(listOf("join", "leave", "reward", "help"), completer.onTabComplete(player("Bob"), command, "siege", arrayOf("")))
        // A sender that holds no permission receives an empty list, not the player words.
        val nobody = object : CommandSender {
            override fun getName() = "nobody"
            override fun sendMessage(message: String) {}
            override fun hasPermission(node: String) = false
        }
        assertEquals(emptyList<String>(), completer.onTabComplete(nobody, command, "siege", arrayOf("")))
    }

    @Test
    fun `a participant who dies no longer counts, and one who quits is sent back`() {
        // Dan logs in fresh, so his home is his login spot.
        run("login Dan")
        run("cmd Admin /siege start")
        val danHome = player("Dan").location
        run("cmd Dan /siege join")
        run("cmd Eve /siege join")
        // Death removes Eve from both the count and the saved locations without sending her back.
        run("die Eve")
        assertEquals(1, EventManager.playerCount)
        assertFalse(EventManager.playerOldLocations.containsKey(player("Eve").uniqueId))
        // The Player object is kept so its location can be read after quit.
        val dan = player("Dan")
        run("quit Dan")
        assertEquals(danHome, dan.location)
        assertEquals(0, EventManager.playerCount)
        run("cmd Admin /siege stop")
        run("wait 1")
    }

    @Test
    fun `management words need siege manage, and an unknown word gets no reply`() {
        listOf("start", "stop", "additem", "clearitems").forEach {
            run("cmd Bob /siege $it")
            assertEquals(text("no_perms"), said("Bob"))
        }
        // None of the refused words changed the event.
        assertEquals(EventStatus.NOT_STARTED, EventManager.status)
        val before = player("Bob").messages.size
        // An unknown word receives no reply, so Bob's message count stays the same.
        run("cmd Bob /siege dance")
        assertEquals(before, player("Bob").messages.size)
    }
}
