// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;

public class Inventory {
    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        contents = new ItemStack[size];
        this.title = title;
    }

    public ItemStack[] getContents() { return contents.clone(); }

    public void clear() { Arrays.fill(contents, null); }

    /** Puts the item in the first empty slot; a full inventory keeps it out. */
    public void addItem(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) {
                contents[i] = item;
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "\"" + title + "\" (" + contents.length + " slots): " + Arrays.stream(contents).filter(Objects::nonNull).toList();
    }
}
