// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private ConfigurationSection config;

    /** What the server hands a plug-in before enabling it. */
    public void init(String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {}
    public void onDisable() {}

    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    public Server getServer() { return Bukkit.getServer(); }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            // Without a config.yml in the jar, in is null and Files.copy throws
            // NullPointerException, where Bukkit's saveResource throws IllegalArgumentException.
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, with the jar's config.yml as its defaults. */
    public ConfigurationSection getConfig() {
        // Loaded once and kept; the stub has no reloadConfig to reread the file, unlike Bukkit.
        if (config != null) return config;
        File file = new File(dataFolder, "config.yml");
        try (InputStream jar = getClass().getClassLoader().getResourceAsStream("config.yml");
             InputStream saved = file.exists() ? new FileInputStream(file) : null) {
            Map<?, ?> defaults = jar == null ? null : new Yaml().load(jar);
            Map<?, ?> data = saved == null ? null : new Yaml().load(saved);
            ConfigurationSection defaultSection = new ConfigurationSection(defaults == null ? Map.of() : defaults, null);
            config = new ConfigurationSection(data == null ? Map.of() : data, defaultSection);
            return config;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
