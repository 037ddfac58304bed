// Bukkit API stand-in, written for this plug-in.
package org.bukkit.scheduler;

public final class BukkitTask {

    final Runnable runnable;
    final long dueTick;
    boolean cancelled;

    BukkitTask(Runnable runnable, long dueTick) {
        this.runnable = runnable;
        this.dueTick = dueTick;
    }

    public void cancel() {
        cancelled = true;
    }
}
