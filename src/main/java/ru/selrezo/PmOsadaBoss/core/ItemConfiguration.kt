/*
 * Keeps reward item stacks in a SQLite file in the plugin's data folder, one row per stack,
 * serialized with Bukkit object streams and stored as Base64 text. openConnection must run first:
 * until then the connection is null, so the other methods do nothing or return null. Autocommit is
 * off, so each writing method commits its own change. getRandomItem draws one stored row at
 * random, which is how the pool is sampled.
 */
package ru.selrezo.PmOsadaBoss.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import java.util.Base64

import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.util.io.BukkitObjectInputStream
import org.bukkit.util.io.BukkitObjectOutputStream

object ItemConfiguration {
    /**
     * Shared by every method; closeConnection closes it but leaves the reference non-null.
     */
    private var connection: Connection? = null

    @Throws(SQLException::class)
    fun openConnection(plugin: JavaPlugin) {
        val dbFile = File(plugin.dataFolder, "items_database.db")
        // mkdirs runs before connecting because SQLite creates the file but not missing parent
        // folders.
        if (!plugin.dataFolder.exists()) {
            plugin.dataFolder.mkdirs()
        }
        connection = DriverManager.getConnection("jdbc:sqlite:${dbFile.absolutePath}")
        // With autocommit off, the table creation, inserts and deletes persist only once commit
        // runs.
        connection?.autoCommit = false
        connection?.createStatement()?.executeUpdate("""
            CREATE TABLE IF NOT EXISTS items (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                item_data TEXT NOT NULL
            );
        """.trimIndent())
        connection?.commit()
    }

    fun closeConnection() {
        connection?.close()
    }

    fun addItem(itemStack: ItemStack) {
        val serializedItem = itemStackToBase64(itemStack)
        connection?.prepareStatement("INSERT INTO items (item_data) VALUES (?)")?.use { statement ->
            statement.setString(1, serializedItem)
            statement.executeUpdate()
        }
        connection?.commit()
    }

    fun getRandomItem(): ItemStack? {
        // Closing the statement closes its result set too.
        return connection?.createStatement()?.use { statement ->
            statement.executeQuery("SELECT item_data FROM items ORDER BY RANDOM() LIMIT 1").let {
                // An empty table yields no row, so null is returned.
                if (it.next()) {
                    val base64Item = it.getString("item_data")
                    itemStackFromBase64(base64Item)
                } else null
            }
        }
    }

    fun clearItems() {
        connection?.createStatement()?.use { it.executeUpdate("DELETE FROM items") }
        connection?.commit()
    }

    private fun itemStackToBase64(itemStack: ItemStack): String {
        ByteArrayOutputStream().use { outputStream ->
            BukkitObjectOutputStream(outputStream).use { dataOutput ->
                dataOutput.writeObject(itemStack)
                return Base64.getEncoder().encodeToString(outputStream.toByteArray())
            }
        }
    }

    /**
     * Throws IllegalArgumentException on text that isn't valid Base64 and ClassCastException if
     * the stored object isn't an ItemStack.
     */
    private fun itemStackFromBase64(base64String: String): ItemStack {
        ByteArrayInputStream(Base64.getDecoder().decode(base64String)).use { inputStream ->
            BukkitObjectInputStream(inputStream).use { dataInput ->
                return dataInput.readObject() as ItemStack
            }
        }
    }
}
