// Stand-in for the Paper API: a click in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Carries only clicker, inventory, raw slot, shift flag and cursor, while Bukkit's event also
 * gives the clicked item, click type and action.
 */
public class InventoryClickEvent {

    private final Entity whoClicked;
    private final Inventory inventory;
    private final int rawSlot;
    private final boolean shiftClick;
    private ItemStack cursor;
    private boolean cancelled;

    public InventoryClickEvent(Entity whoClicked, Inventory inventory, int rawSlot, boolean shiftClick, ItemStack cursor) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.shiftClick = shiftClick;
        this.cursor = cursor;
    }

    public Entity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
