/*
 * Records who asked to teleport to whom and when, plus one mutable handle on the request's
 * scheduled expiry task. RequestManager schedules the task once, right after creating the request.
 * It cancels the task when the request ends early. Cancelling clears the handle, so later cancel
 * calls do nothing.
 */
package me.plugin.tpa.manager;

import java.util.UUID;

import me.plugin.tpa.Main;

import org.bukkit.scheduler.BukkitTask;

public final class TeleportRequest {

    private final UUID requesterId;
    private final UUID targetId;
    private final long createdAtMillis;

    private BukkitTask expireTask;

    public TeleportRequest(UUID requesterId, UUID targetId, long createdAtMillis) {
        this.requesterId = requesterId;
        this.targetId = targetId;
        this.createdAtMillis = createdAtMillis;
    }

    public UUID requesterId() {
        return requesterId;
    }

    public UUID targetId() {
        return targetId;
    }

    public long createdAtMillis() {
        return createdAtMillis;
    }

    public void scheduleExpireTask(Main plugin, Runnable onExpire) {
        int expireSeconds = plugin.getConfig().getInt("expire-seconds", 60);
        // Config seconds become server ticks at 20 per second, so 60 gives 1200. Zero or negative
        // values are raised to 1 tick.
        long delayTicks = Math.max(1L, expireSeconds * 20L);
        this.expireTask = plugin.getServer().getScheduler().runTaskLater(plugin, onExpire, delayTicks);
    }

    public void cancelExpireTask(Main plugin) {
        if (expireTask != null) {
            expireTask.cancel();
            expireTask = null;
        }
    }
}
