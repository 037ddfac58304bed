/*
 * Handles /tpdeny: a player sender goes to the request manager's denyRequest with any arguments
 * ignored, while other senders are refused. Every path returns true, so Bukkit shows no usage
 * line.
 */
package me.plugin.tpa.commands;

import me.plugin.tpa.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TpdenyCommand implements CommandExecutor {

    private final Main plugin;

    public TpdenyCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.getMessageUtil().send(sender, "&cOnly players can use this command.");
            return true;
        }

        plugin.getRequestManager().denyRequest(player);
        return true;
    }
}
