// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.boss;

public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
