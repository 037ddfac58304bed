// Bukkit API stand-in, written for this plug-in.
package org.bukkit.command;

public abstract class Command {
}
