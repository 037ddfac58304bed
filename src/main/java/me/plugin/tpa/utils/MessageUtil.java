/*
 * Sends chat lines to players or the console with a prefix from the config, translating '&' colour
 * codes in the prefix and message together. The prefix is read again on every send.
 */
package me.plugin.tpa.utils;

import me.plugin.tpa.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class MessageUtil {

    private final Main plugin;

    public MessageUtil(Main plugin) {
        this.plugin = plugin;
    }

    public void send(CommandSender sender, String message) {
        String prefix = plugin.getConfig().getString("prefix", "&b&lTPA &7» ");
        sender.sendMessage(color(prefix + message));
    }

    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
}
