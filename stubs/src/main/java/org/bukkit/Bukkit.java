// Bukkit API stand-in, written for this plug-in.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    /**
     * Unlike Bukkit, this stub has no setServer and so no guard against setting the server twice.
     */
    static Server server;

    public static Player getPlayer(UUID id) {
        return server.findOnline(player -> player.getUniqueId().equals(id));
    }

    public static Player getPlayerExact(String name) {
        return server.findOnline(player -> player.getName().equalsIgnoreCase(name));
    }
}
