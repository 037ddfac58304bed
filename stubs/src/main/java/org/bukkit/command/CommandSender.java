// Bukkit API stand-in, written for this plug-in.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    // Kept so that a run or a test can read what was received.
    public final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    // The console holds every permission.
    public boolean hasPermission(String permission) {
        return true;
    }
}
