// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;

/**
 * Clamps an out-of-range value, unlike Bukkit, which throws IllegalArgumentException for health
 * below zero or above the maximum.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final EntityEquipment equipment = new EntityEquipment();
    private double health = 20;
    private boolean ai = true;

    public EntityEquipment getEquipment() { return equipment; }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getHealth() { return health; }

    /** Kept between 0.0 and the max health. */
    public void setHealth(double health) {
        this.health = Math.max(0.0, Math.min(health, getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue()));
    }

    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
}
