// Bukkit API stand-in, written for this plug-in.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP
}
