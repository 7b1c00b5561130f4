// Stand-in for the Paper API: an anvil working out its result.
package org.bukkit.event.inventory;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;

public class PrepareAnvilEvent {

    private final AnvilInventory inventory;
    /**
     * Starts null, while Bukkit's result starts as the anvil's computed result.
     */
    private ItemStack result;

    public PrepareAnvilEvent(AnvilInventory inventory) {
        this.inventory = inventory;
    }

    public AnvilInventory getInventory() {
        return inventory;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
