// Bukkit API stand-in, written for this plug-in.
package org.bukkit;

public final class ChatColor {

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
                // Code letter keeps its case; Bukkit lowercases it.
                chars[i] = '§';
            }
        }
        return new String(chars);
    }
}
