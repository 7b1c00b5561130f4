// Stand-in for the Paper API: a namespaced key.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getDescription().getName().toLowerCase(Locale.ROOT), key);
    }

    /**
     * Bukkit's fromString gives null for invalid text; this performs no checks.
     */
    public static NamespacedKey fromString(String value) {
        String[] parts = value.split(":", 2);
        if (parts.length == 1) {
            return new NamespacedKey("minecraft", value);
        }
        return new NamespacedKey(parts[0], parts[1]);
    }
}
