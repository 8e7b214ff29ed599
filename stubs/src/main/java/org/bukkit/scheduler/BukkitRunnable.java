// Stand-in for the Minecraft server's Bukkit API (stubs/): only the members this project calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.java.JavaPlugin;

/** Also the server's scheduler: tick() runs the tasks that are due, 20 ticks to a second. */
public abstract class BukkitRunnable implements Runnable {
    private static final List<BukkitRunnable> tasks = new ArrayList<>();
    private long wait, period;
    private boolean cancelled;

    public BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        tasks.add(this);
        return this;
    }

    public void cancel() {
        cancelled = true;
        tasks.remove(this);
    }

    /** One server tick; a task may schedule another while it runs, which first runs a tick later. */
    public static void tick() {
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (task.cancelled || --task.wait > 0) continue;
            task.wait = task.period;
            task.run();
        }
    }
}
