// Stand-in for the Paper API: the slots an attribute modifier applies in.
package org.bukkit.inventory;

public enum EquipmentSlotGroup {
    HAND,
    MAINHAND
}
