// Stand-in for the Bukkit server: a task run on the server's main thread, a tick being 50 ms,
// or once on a thread of its own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private static final List<BukkitRunnable> tasks = new ArrayList<>();
    private static long currentTick;

    private long nextTick;
    private long period;

    /** Runs first after delay ticks, then every period ticks, until cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextTick = currentTick + delay;
        this.period = period;
        tasks.add(this);
    }

    /** Runs once, on a thread of its own. */
    public void runTaskAsynchronously(JavaPlugin plugin) { new Thread(this).start(); }

    public void cancel() { tasks.remove(this); }

    /** Called by the server's main thread: runs each task that is due by this tick. */
    public static void runDue(long tick) {
        currentTick = tick;
        for (BukkitRunnable task : new ArrayList<>(tasks))
            if (task.nextTick <= tick && tasks.contains(task)) {
                task.nextTick = tick + task.period;
                task.run();
            }
    }
}
