/*
 * Handles /tpa <player>: non-player senders are refused, exactly one argument is required, and
 * that name must belong to an online player before requester and target go to the plugin's request
 * manager. Every branch returns true, so Bukkit adds no usage line.
 */
package me.plugin.tpa.commands;

import me.plugin.tpa.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TpaCommand implements CommandExecutor {

    private final Main plugin;

    public TpaCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player requester)) {
            plugin.getMessageUtil().send(sender, "&cOnly players can use this command.");
            return true;
        }

        if (args.length != 1) {
            plugin.getMessageUtil().send(requester, "&cUsage: /tpa <player>");
            return true;
        }

        // Whole name, any case: "BOB" finds bob, while a prefix such as "bo" finds nobody.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            plugin.getMessageUtil().send(requester, "&cPlayer &e" + args[0] + " &cis not online.");
            return true;
        }

        plugin.getRequestManager().sendRequest(requester, target);
        return true;
    }
}
