// Stand-in for the Paper API: an equipment slot.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND
}
