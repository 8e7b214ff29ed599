// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Prints what it is told and any inventory opened for it, and keeps both. */
public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final boolean op;
    public final List<String> messages = new ArrayList<>();
    public Inventory openedInventory;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message);
    }

    /** An op holds every node; anyone else holds those whose plugin.yml default is true. */
    @Override
    public boolean hasPermission(String node) { return op || "true".equals(Bukkit.permissionDefaults.get(node)); }

    public ItemStack getItemInHand() {
        ItemStack item = getEquipment().getItemInMainHand();
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void openInventory(Inventory inventory) {
        openedInventory = inventory;
        System.out.println("[" + name + " opens] " + inventory);
    }
}
