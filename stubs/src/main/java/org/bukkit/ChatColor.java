// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit;

public final class ChatColor {
    /** Turns each alternate code such as "&a" into the section-sign code "§a". */
    public static String translateAlternateColorCodes(char alternate, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == alternate && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
