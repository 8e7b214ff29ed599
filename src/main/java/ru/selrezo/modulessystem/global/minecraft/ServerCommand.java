package ru.selrezo.modulessystem.global.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Base of a plug-in command. Before onCommand(CommandExecution) runs, the sender must hold the
 * permission node, be a player unless the command is console friendly, give at least the required
 * words (else the usage is sent) and wait the cooldown in milliseconds between uses when it is
 * above 0.
 */
public abstract class ServerCommand implements CommandExecutor, TabCompleter {

    private final Map<String, Long> lastUses = new HashMap<>();

    public abstract String getName();

    public abstract int getArgsRequirement();

    public abstract String getPermissionNode();

    public abstract boolean isConsoleFriendly();

    public abstract long getCooldown();

    public abstract String getUsage();

    public abstract boolean onCommand(CommandExecution execution);

    public abstract List<String> onTabComplete(CommandExecution execution);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(getPermissionNode())) {
            sender.sendMessage("У вас нет прав");
            return true;
        }
        if (!isConsoleFriendly() && !(sender instanceof Player)) {
            sender.sendMessage("Команда только для игроков");
            return true;
        }
        if (args.length < getArgsRequirement()) {
            sender.sendMessage(getUsage());
            return true;
        }
        if (getCooldown() > 0) {
            long now = System.currentTimeMillis();
            Long lastUse = lastUses.get(sender.getName());
            if (lastUse != null && now - lastUse < getCooldown()) {
                sender.sendMessage("Подождите перед повторным использованием");
                return true;
            }
            lastUses.put(sender.getName(), now);
        }
        return onCommand(new CommandExecution(sender, args));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return onTabComplete(new CommandExecution(sender, args));
    }
}
