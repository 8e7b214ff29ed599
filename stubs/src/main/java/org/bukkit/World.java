// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(blocks, List.of(x, y, z)); }

    /** A copy, so callers may remove entities while they walk it. */
    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't spawn " + type, e);
        }
    }
}
