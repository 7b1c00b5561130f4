// Stand-in for the Paper API: a crafting grid and its result slot.
package org.bukkit.inventory;

public class CraftingInventory implements Inventory {

    private ItemStack[] matrix;
    private ItemStack result;

    public CraftingInventory(ItemStack... matrix) {
        this.matrix = matrix.clone();
    }

    public ItemStack[] getMatrix() {
        return matrix.clone();
    }

    public void setMatrix(ItemStack[] matrix) {
        this.matrix = matrix.clone();
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
