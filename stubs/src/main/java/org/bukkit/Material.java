// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit;

public enum Material { AIR, BARRIER, IRON_AXE, DIAMOND, GOLD_INGOT }
