/*
 * Holds pending teleport requests and moves each one through its lifecycle: sent, then accepted,
 * denied, cancelled by the requester, replaced, or expired by a scheduled task. Two maps are kept
 * in step, so each target has at most one pending request and each requester at most one outgoing
 * request. Every path that ends a request removes it from both maps and cancels its expiry task,
 * unless that task is the one running. A third map of send times enforces a per-requester cooldown
 * and is only cleared on shutdown.
 */
package me.plugin.tpa.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.plugin.tpa.Main;
import me.plugin.tpa.utils.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class RequestManager {

    private final Main plugin;
    private final MessageUtil messageUtil;

    // targetId -> request
    private final Map<UUID, TeleportRequest> requestsByTarget;

    // requesterId -> targetId
    private final Map<UUID, UUID> outgoingByRequester;

    // requesterId -> last request time
    private final Map<UUID, Long> cooldowns;

    public RequestManager(Main plugin, MessageUtil messageUtil) {
        this.plugin = plugin;
        this.messageUtil = messageUtil;
        this.requestsByTarget = new HashMap<>();
        this.outgoingByRequester = new HashMap<>();
        this.cooldowns = new HashMap<>();
    }

    /**
     * Checks run in order (self, existing outgoing, cooldown), and each failure messages the
     * requester and returns false without changing any state.
     */
    public boolean sendRequest(Player requester, Player target) {
        UUID requesterId = requester.getUniqueId();
        UUID targetId = target.getUniqueId();

        if (requesterId.equals(targetId)) {
            messageUtil.send(requester, "&cYou cannot send a teleport request to yourself.");
            return false;
        }

        // Because of this early return, any request displaced further down always belongs to a
        // different requester.
        if (outgoingByRequester.containsKey(requesterId)) {
            messageUtil.send(requester, "&cYou already have an outgoing request. Use /tpacancel first.");
            return false;
        }

        // Holders of tpa.admin skip the cooldown check, but their send time is still recorded on
        // success.
        if (!requester.hasPermission("tpa.admin")) {
            long cooldownSeconds = plugin.getConfig().getLong("cooldown", 10L);
            long now = System.currentTimeMillis();
            // A requester who has never sent gets 0, so now minus 0 far exceeds the cooldown and
            // the remainder is negative.
            long lastSent = cooldowns.getOrDefault(requesterId, 0L);
            long remainingMillis = (cooldownSeconds * 1000L) - (now - lastSent);

            if (remainingMillis > 0) {
                // Rounds up to whole seconds. With a 10 s cooldown and 3500 ms elapsed, 6500 ms
                // remain, and (6500 + 999) / 1000 gives 7.
                long remainingSeconds = (remainingMillis + 999L) / 1000L;
                messageUtil.send(requester, "&cYou must wait &e" + remainingSeconds + "s &cbefore sending another request.");
                return false;
            }
        }

        long createdAt = System.currentTimeMillis();

        // Taking out the target's older request keeps one request per target. Its expiry is
        // cancelled and its requester's outgoing entry dropped, so that player can send again.
        TeleportRequest oldRequest = requestsByTarget.remove(targetId);
        if (oldRequest != null) {
            oldRequest.cancelExpireTask(plugin);
            outgoingByRequester.remove(oldRequest.requesterId());

            Player oldRequester = Bukkit.getPlayer(oldRequest.requesterId());
            if (oldRequester != null && oldRequester.isOnline()) {
                messageUtil.send(oldRequester, "&cYour teleport request was replaced by a newer request.");
            }
        }

        TeleportRequest request = new TeleportRequest(requesterId, targetId, createdAt);
        // The callback captures this exact request so expireRequest can check whether it is still
        // the one pending for the target.
        request.scheduleExpireTask(plugin, () -> expireRequest(request));

        requestsByTarget.put(targetId, request);
        outgoingByRequester.put(requesterId, targetId);
        // The cooldown starts only on a successful send, so rejected attempts do not restart it.
        cooldowns.put(requesterId, createdAt);

        messageUtil.send(requester, "&aTeleport request sent to &e" + target.getName() + "&a.");
        messageUtil.send(target, "&e" + requester.getName() + " &ahas requested to teleport to you.");
        messageUtil.send(target, "&7Use &a/tpaccept &7or &c/tpdeny&7.");

        target.playSound(target.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.8f, 1.2f);
        return true;
    }

    public boolean acceptRequest(Player target) {
        // The request leaves both maps before the online checks, so it is consumed even when no
        // teleport happens.
        TeleportRequest request = requestsByTarget.remove(target.getUniqueId());
        if (request == null) {
            messageUtil.send(target, "&cYou have no pending teleport requests.");
            return false;
        }

        request.cancelExpireTask(plugin);
        outgoingByRequester.remove(request.requesterId());

        Player requester = Bukkit.getPlayer(request.requesterId());
        if (requester == null || !requester.isOnline()) {
            messageUtil.send(target, "&cRequester is offline. Teleport canceled.");
            return false;
        }

        if (!target.isOnline()) {
            messageUtil.send(requester, "&cTarget is offline. Teleport canceled.");
            return false;
        }

        // Uses the target's location at the moment of acceptance, not where the target stood when
        // the request was sent.
        requester.teleport(target.getLocation());
        messageUtil.send(target, "&aYou accepted &e" + requester.getName() + "&a's teleport request.");
        messageUtil.send(requester, "&aYour teleport request was accepted. Teleported to &e" + target.getName() + "&a.");
        return true;
    }

    public boolean denyRequest(Player target) {
        TeleportRequest request = requestsByTarget.remove(target.getUniqueId());
        if (request == null) {
            messageUtil.send(target, "&cYou have no pending teleport requests.");
            return false;
        }

        request.cancelExpireTask(plugin);
        outgoingByRequester.remove(request.requesterId());

        Player requester = Bukkit.getPlayer(request.requesterId());
        if (requester != null && requester.isOnline()) {
            messageUtil.send(requester, "&cYour teleport request to &e" + target.getName() + " &cwas denied.");
        }

        messageUtil.send(target, "&aYou denied the teleport request.");
        return true;
    }

    public boolean cancelOutgoing(Player requester) {
        // Finds the target through the requester's outgoing entry, then confirms that the target's
        // pending request really comes from this requester before reporting success.
        UUID targetId = outgoingByRequester.remove(requester.getUniqueId());
        if (targetId == null) {
            messageUtil.send(requester, "&cYou have no outgoing teleport request.");
            return false;
        }

        TeleportRequest request = requestsByTarget.remove(targetId);
        if (request == null || !request.requesterId().equals(requester.getUniqueId())) {
            messageUtil.send(requester, "&cYou have no outgoing teleport request.");
            return false;
        }

        request.cancelExpireTask(plugin);

        messageUtil.send(requester, "&aYou canceled your teleport request.");

        Player target = Bukkit.getPlayer(targetId);
        if (target != null && target.isOnline()) {
            messageUtil.send(target, "&e" + requester.getName() + " &ccanceled their teleport request.");
        }

        return true;
    }

    /**
     * Runs from the scheduler once the delay passes. It does nothing if the target has no pending
     * request, or if the pending one now comes from a different requester.
     */
    private void expireRequest(TeleportRequest request) {
        TeleportRequest current = requestsByTarget.get(request.targetId());
        if (current == null || !current.requesterId().equals(request.requesterId())) {
            return;
        }

        requestsByTarget.remove(request.targetId());
        outgoingByRequester.remove(request.requesterId());

        Player requester = Bukkit.getPlayer(request.requesterId());
        Player target = Bukkit.getPlayer(request.targetId());

        if (requester != null && requester.isOnline()) {
            messageUtil.send(requester, "&cYour teleport request expired.");
        }

        if (target != null && target.isOnline()) {
            // Bukkit.getPlayer returns null for a player who is not online, hence the fallback
            // wording.
            messageUtil.send(target, "&cTeleport request from &e" + (requester != null ? requester.getName() : "that player") + " &cexpired.");
        }
    }

    /**
     * Cancels every scheduled expiry before clearing, so no callback fires after the plugin is
     * disabled. Cooldown history is discarded as well.
     */
    public void shutdown() {
        for (TeleportRequest request : requestsByTarget.values()) {
            request.cancelExpireTask(plugin);
        }

        requestsByTarget.clear();
        outgoingByRequester.clear();
        cooldowns.clear();
    }
}
