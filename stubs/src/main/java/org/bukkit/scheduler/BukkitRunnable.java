// Stand-in for the Bukkit API's BukkitRunnable: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private JavaPlugin plugin;
    private long nextTick;
    private long period;
    private boolean cancelled;

    /** First run after delay ticks, then every period ticks; a period of 0 or less runs every tick. */
    public void runTaskTimer(JavaPlugin owner, long delay, long period) {
        this.plugin = owner;
        this.nextTick = Bukkit.getServer().getCurrentTick() + Math.max(1, delay);
        this.period = Math.max(1, period);
        Bukkit.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** Called by the server at each tick; runs the task when it is due. */
    public void tick(long tick) {
        if (!cancelled && tick >= nextTick) {
            nextTick = tick + period;
            run();
        }
    }
}
