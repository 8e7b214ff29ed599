// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private String customName;
    private boolean customNameVisible, glowing;

    /** The number the console lists the entity by. */
    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public void teleport(Location location) { this.location = location; }
    public String getCustomName() { return customName; }
    public void setCustomName(String customName) { this.customName = customName; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean isGlowing() { return glowing; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }

    /**
     * Only drops the entity from its world's list, unlike Bukkit, where a removed entity reports
     * isDead as true afterward.
     */
    public void remove() {
        if (location != null && location.getWorld() != null) location.getWorld().removeEntity(this);
    }
}
