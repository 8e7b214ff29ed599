// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH(20), GENERIC_MOVEMENT_SPEED(0.25), GENERIC_ATTACK_DAMAGE(2);

    final double defaultValue;

    Attribute(double defaultValue) { this.defaultValue = defaultValue; }
}
