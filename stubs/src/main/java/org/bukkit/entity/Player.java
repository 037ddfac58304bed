// Bukkit API stand-in, written for this plug-in.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public final class Player extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    public final List<Sound> sounds = new ArrayList<>();
    public boolean online = true;
    public boolean op;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOnline() {
        return online;
    }

    // plugin.yml gives its permission to ops alone.
    @Override
    public boolean hasPermission(String permission) {
        // Any permission follows op status; Bukkit applies each registered permission's own
        // default instead.
        return op;
    }

    public boolean teleport(Location to) {
        location = to;
        System.out.println("[" + getName() + "] teleported to " + to);
        return true;
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        System.out.println("[" + getName() + "] hears " + sound);
    }
}
