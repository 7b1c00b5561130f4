// Stand-in for the Paper API: a change to an attribute carried by an item.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

public record AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slotGroup) {

    public enum Operation {
        ADD_NUMBER,
        ADD_SCALAR
    }
}
