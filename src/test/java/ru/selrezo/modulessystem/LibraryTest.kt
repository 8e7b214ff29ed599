/*
 * Tests the library on the stub server: ServerPlugin's enable and disable order, the checks
 * ServerCommand runs before a command, and ListsMap. The done list records, in order, what each
 * command, listener and module did, so a single equality checks both which hooks ran and in what
 * sequence.
 */
package ru.selrezo.modulessystem

import java.io.File
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerQuitEvent
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import ru.selrezo.modulessystem.global.map.ListsMap
import ru.selrezo.modulessystem.global.minecraft.CommandExecution
import ru.selrezo.modulessystem.global.minecraft.ServerCommand
import ru.selrezo.modulessystem.global.minecraft.ServerPlugin
import ru.selrezo.modulessystem.modules.PluginModule

class LibraryTest {
    /**
     * JUnit creates a new instance for each test method, so done starts empty in each test.
     */
    private val done = mutableListOf<String>()

    /**
     * The defaults give a player-only command with no required words and no cooldown; each test
     * changes only the setting it checks.
     */
    private inner class TestCommand(
        private val name: String = "test",
        private val consoleFriendly: Boolean = false,
        private val args: Int = 0,
        private val cooldown: Long = 0
    ) : ServerCommand() {
        override fun getName() = name
        override fun getArgsRequirement() = args
        override fun getPermissionNode() = "test.use"
        override fun isConsoleFriendly() = consoleFriendly
        override fun getCooldown() = cooldown
        override fun getUsage() = "/test <word>"
        override fun onCommand(execution: CommandExecution): Boolean { done += "ran"; return true }
        override fun onTabComplete(execution: CommandExecution) = listOf("word")

        // Calls the Bukkit-side onCommand, so every check in ServerCommand runs before the
        // abstract onCommand.
        fun use(sender: CommandSender, vararg words: String) = onCommand(sender, PluginCommand(name), name, arrayOf(*words))
    }

    @Test
    fun `ServerPlugin registers each component, loads modules after them and unloads them on disable`() {
        val declared = PluginCommand("siege")
        val command = TestCommand("siege")
        // The components mix a listener, a declared command, an undeclared one and a module, so
        // one enable covers every kind.
        val plugin = object : ServerPlugin() {
            override val components = listOf(
                object : Listener {
                    @EventHandler
                    fun onQuit(event: PlayerQuitEvent) { done += "event" }
                },
                command,
                TestCommand("undeclared"),
                object : PluginModule {
                    // Records during load whether the command is already the executor, which shows
                    // that modules load after commands register.
                    override fun load() { done += "load, command registered: ${declared.executor === command}" }
                    override fun unload() { done += "unload" }
                }
            )
        }
        // Only siege is declared, so only that PluginCommand receives an executor and a tab
        // completer.
        plugin.init("Test", File("target/test-library"), mapOf("siege" to declared))
        plugin.onEnable()
        assertSame(command, declared.tabCompleter)
        // Fires a quit event through the stub plugin manager; the listener runs only if enabling
        // registered it.
        Bukkit.getServer().pluginManager.callEvent(PlayerQuitEvent(Player("p", false)))
        plugin.onDisable()
        // This order shows that load runs on enable, the event runs while the plug-in is enabled,
        // and unload runs on disable.
        assertEquals(listOf("load, command registered: true", "event", "unload"), done)
    }

    @Test
    fun `ServerCommand checks permission, sender, words and cooldown before it runs`() {
        val op = Player("op", true)
        val user = Player("user", false)
        val consoleSaid = mutableListOf<String>()
        val console = object : CommandSender {
            override fun getName() = "console"
            override fun sendMessage(message: String) { consoleSaid += message }
            override fun hasPermission(node: String) = true
        }

        TestCommand().use(user)
        assertEquals("У вас нет прав", user.messages.last())
        // The console passes the permission check, so this refusal comes from the player-only
        // rule.
        TestCommand().use(console)
        assertEquals("Команда только для игроков", consoleSaid.last())
        // The op passes the first two checks but gives 0 words where 1 is required, so only the
        // usage is sent.
        TestCommand(args = 1).use(op)
        assertEquals("/test <word>", op.messages.last())
        assertTrue(done.isEmpty())

        TestCommand(consoleFriendly = true).use(console)
        // lastUses belongs to each command instance, so the same instance is used twice to hit the
        // 60-second cooldown.
        val cooled = TestCommand(cooldown = 60_000)
        cooled.use(op, "a")
        cooled.use(op, "a")
        assertEquals("Подождите перед повторным использованием", op.messages.last())
        // One run comes from the console-friendly command and one from the first cooled use; the
        // second cooled use was refused.
        assertEquals(listOf("ran", "ran"), done)
        assertEquals(listOf("word"), cooled.onTabComplete(op, PluginCommand("test"), "test", arrayOf("")))
    }

    @Test
    fun `ListsMap drops a key with its last value and lists all values`() {
        val map = ListsMap<String, Int>()
        map.add("a", 1)
        map.add("a", 2)
        map.add("b", 3)
        // Removing one value leaves the key in place while another value remains.
        map.removeValue("a", 1)
        assertEquals(listOf(2), map.getList("a"))
        map.removeValue("a", 2)
        assertFalse(map.containsKey("a"))
        assertEquals(emptyList<Int>(), map.getList("a"))
        assertEquals(listOf(3), map.allValues())
    }
}
