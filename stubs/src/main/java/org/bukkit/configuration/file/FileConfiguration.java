// Bukkit API stand-in, written for this plug-in.
package org.bukkit.configuration.file;

import java.util.Map;

public final class FileConfiguration {

    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        // An empty file gives no values, so every default applies.
        this.values = values == null ? Map.of() : values;
    }

    public String getString(String path, String def) {
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return (int) getLong(path, def);
    }

    public long getLong(String path, long def) {
        return values.get(path) instanceof Number number ? number.longValue() : def;
    }
}
