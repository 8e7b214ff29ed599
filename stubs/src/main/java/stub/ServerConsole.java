// Stand-in for the Minecraft server (stubs/): loads the plug-in named in plugin.yml and reads console lines.
package stub;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.*;
import org.bukkit.boss.BossBar;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives the plug-in from console lines: enable fills the shared command map and permission
 * defaults from plugin.yml before onEnable, main reads lines until stop, and run turns each verb
 * into player changes, fired events or scheduler ticks.
 */
public final class ServerConsole {
    /** Logged-in players by name. */
    public static final Map<String, Player> players = new HashMap<>();
    private static final Map<String, PluginCommand> commands = new HashMap<>();

    /** Reads plugin.yml from the classpath, creates its main class and enables it with plugins/<name>/. */
    @SuppressWarnings("unchecked")
    public static JavaPlugin enable(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(ServerConsole.class.getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
            .forEach(name -> commands.put(name, new PluginCommand(name)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
            .forEach((node, permission) -> Bukkit.permissionDefaults.put(node, String.valueOf(permission.get("default"))));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name), commands);
        plugin.onEnable();
        return plugin;
    }

    public static void main(String[] worlds) throws Exception {
        for (String world : worlds) Bukkit.worlds.put(world, new World(world));
        JavaPlugin plugin = enable(new File("plugins"));
        System.out.println("Enabled " + plugin.getName() + "; worlds " + Bukkit.worlds.keySet() + ". Type help.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        plugin.onDisable();
        System.out.println("Disabled " + plugin.getName());
    }

    /** Runs one console line. */
    public static void run(String line) {
        String[] w = line.trim().split("\\s+");
        PluginManager events = Bukkit.getServer().getPluginManager();
        switch (w[0]) {
            case "login" -> {
                Player player = new Player(w[1], w.length > 2 && w[2].equals("op"));
                // Each login starts at 0, 64, 0 in the first world Bukkit.worlds yields, not at a
                // world spawn as on a real server.
                player.teleport(new Location(Bukkit.worlds.values().iterator().next(), 0, 64, 0));
                players.put(w[1], player);
                Bukkit.players.add(player);
            }
            case "cmd", "tab" -> {
                String[] words = line.trim().split("\\s+", 3)[2].replaceFirst("^/", "").split("\\s+");
                PluginCommand command = commands.get(words[0]);
                String[] args = Arrays.copyOfRange(words, 1, words.length);
                if (command == null) System.out.println("Unknown command " + words[0]);
                else if (w[0].equals("cmd")) command.getExecutor().onCommand(player(w[1]), command, words[0], args);
                else System.out.println(command.getTabCompleter().onTabComplete(player(w[1]), command, words[0], args));
            }
            case "hand" -> player(w[1]).getEquipment().setItemInMainHand(new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3])));
            case "hit" -> hit(player(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]));
            // Only the death event fires; unlike a real death, health, inventory and position stay
            // unchanged, and drops start empty with no experience.
            case "die" -> events.callEvent(new PlayerDeathEvent(player(w[1])));
            case "quit" -> {
                events.callEvent(new PlayerQuitEvent(player(w[1])));
                Bukkit.players.remove(players.remove(w[1]));
            }
            case "wait" -> {
                for (int i = 0; i < 20 * Integer.parseInt(w[1]); i++) BukkitRunnable.tick();
            }
            case "entities" -> entities().forEach(e -> System.out.printf("%d %s \"%s\" hp=%.1f ai=%s glowing=%s at %s%n",
                e.getEntityId(), e.getClass().getSimpleName(), e.getCustomName(), ((LivingEntity) e).getHealth(),
                ((LivingEntity) e).hasAI(), e.isGlowing(), e.getLocation()));
            case "bars" -> Bukkit.bossBars.stream().filter(bar -> !bar.getPlayers().isEmpty()).forEach(bar ->
                System.out.printf("\"%s\" %.2f %s%n", bar.getTitle(), bar.getProgress(), bar.getPlayers().stream().map(Player::getName).toList()));
            case "where" -> System.out.println(player(w[1]).getLocation());
            case "blocks" -> {
                Map<Material, Integer> counts = new TreeMap<>();
                int[] c = Arrays.stream(w, 2, 8).mapToInt(Integer::parseInt).toArray();
                for (int x = c[0]; x <= c[3]; x++) for (int y = c[1]; y <= c[4]; y++) for (int z = c[2]; z <= c[5]; z++)
                    counts.merge(Bukkit.getWorld(w[1]).getBlockAt(x, y, z).getType(), 1, Integer::sum);
                System.out.println(counts);
            }
            default -> System.out.println("Commands: login <name> [op] | cmd <name> /<command> [words] | tab <name> /<command> [words]"
                + " | hand <name> <material> <amount> | hit <name> <entity id> <damage> | die <name> | quit <name> | wait <seconds>"
                + " | entities | bars | where <name> | blocks <world> <x1 y1 z1 x2 y2 z2> | stop");
        }
    }

    private static Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " is logged in");
        return player;
    }

    private static List<Entity> entities() {
        return Bukkit.worlds.values().stream().flatMap(world -> world.getEntities().stream()).toList();
    }

    /** A player hits an entity: the damage event, then the damage unless cancelled, then at 0 health the death event. */
    private static void hit(Player player, int id, double damage) {
        LivingEntity target = (LivingEntity) entities().stream().filter(e -> e.getEntityId() == id).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No entity " + id));
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, target);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            System.out.println("The hit was cancelled");
            return;
        }
        // The damage is taken as given, with no armor reduction or invulnerability time as on a
        // real server.
        target.setHealth(target.getHealth() - damage);
        System.out.printf("%d has %.1f hp%n", id, target.getHealth());
        if (target.getHealth() > 0) return;
        // Drops hold only the main-hand item, not the loot-table items a real server would add for
        // the mob.
        List<ItemStack> drops = new ArrayList<>();
        if (target.getEquipment().getItemInMainHand() != null) drops.add(target.getEquipment().getItemInMainHand());
        EntityDeathEvent death = new EntityDeathEvent(target, drops, 5);
        Bukkit.getServer().getPluginManager().callEvent(death);
        System.out.println(id + " died; drops " + death.getDrops() + ", experience " + death.getDroppedExp());
        target.remove();
    }
}
