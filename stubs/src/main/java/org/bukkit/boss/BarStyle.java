// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.boss;

public enum BarStyle { SOLID }
