// Bukkit API stand-in, written for this plug-in.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable runnable, long delayTicks) {
        BukkitTask task = new BukkitTask(runnable, currentTick + delayTicks);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        // A copy, because a task may schedule or cancel others while it runs.
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.cancelled && task.dueTick <= currentTick) {
                // Marked done first, so it runs once.
                task.cancel();
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
