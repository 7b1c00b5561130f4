// Stand-in for the Paper API: values stored under keys on an item.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    /**
     * A value stored as another type fails here with ClassCastException, where Bukkit throws
     * IllegalArgumentException.
     */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.getComplexType().cast(values.get(key));
    }

    public void copyTo(PersistentDataContainer other, boolean replace) {
        values.forEach(replace ? other.values::put : other.values::putIfAbsent);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PersistentDataContainer container && values.equals(container.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
