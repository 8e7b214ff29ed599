// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.configuration;

import java.util.*;

/** YAML values by dotted path; a path the data lacks is read from the defaults. */
public class ConfigurationSection {
    private final Map<?, ?> data;
    private final ConfigurationSection defaults;

    public ConfigurationSection(Map<?, ?> data, ConfigurationSection defaults) {
        this.data = data;
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = data;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? def : value.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0.0; }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : new ArrayList<>();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map, null) : null;
    }

    /**
     * The deep flag is ignored and only top-level keys are returned, unlike Bukkit, which also
     * lists nested paths when deep is true.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        data.keySet().forEach(key -> keys.add(key.toString()));
        return keys;
    }
}
