// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.event.entity;

import java.util.ArrayList;
import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
    public PlayerDeathEvent(Player player) { super(player, new ArrayList<>(), 0); }

    @Override
    public Player getEntity() { return (Player) super.getEntity(); }
}
