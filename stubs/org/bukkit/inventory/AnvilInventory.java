// Stand-in for the Paper API: an anvil's two inputs and repair costs.
package org.bukkit.inventory;

public class AnvilInventory implements Inventory {

    private final ItemStack firstItem;
    private final ItemStack secondItem;
    private int repairCost;
    private int maximumRepairCost = 40;

    public AnvilInventory(ItemStack firstItem, ItemStack secondItem) {
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    public ItemStack getFirstItem() {
        return firstItem;
    }

    public ItemStack getSecondItem() {
        return secondItem;
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int repairCost) {
        this.repairCost = repairCost;
    }

    public int getMaximumRepairCost() {
        return maximumRepairCost;
    }

    public void setMaximumRepairCost(int maximumRepairCost) {
        this.maximumRepairCost = maximumRepairCost;
    }
}
