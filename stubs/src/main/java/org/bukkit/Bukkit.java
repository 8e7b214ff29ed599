// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit;

import java.util.*;
import org.bukkit.boss.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    public static final Map<String, World> worlds = new LinkedHashMap<>();
    public static final List<Player> players = new ArrayList<>();
    public static final List<BossBar> bossBars = new ArrayList<>();
    /** Permission node to its plugin.yml default: true, op or false. */
    public static final Map<String, String> permissionDefaults = new HashMap<>();
    private static final Server server = new Server();

    public static Server getServer() { return server; }

    public static World getWorld(String name) { return worlds.get(name); }

    public static Collection<Player> getOnlinePlayers() { return new ArrayList<>(players); }

    public static Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Color and style are ignored here, unlike Bukkit, whose bar keeps both; each bar is also kept
     * in bossBars.
     */
    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title);
        bossBars.add(bar);
        return bar;
    }

    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }
}
