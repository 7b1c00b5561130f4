// Stand-in for the Paper API: a player's 36 slots, the first of them held in the main hand.
package org.bukkit.inventory;

import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory implements Inventory {

    private final ItemStack[] contents = new ItemStack[36];

    /**
     * Always slot 0, whereas Bukkit reads the hotbar slot the player holds.
     */
    public ItemStack getItemInMainHand() {
        return contents[0] == null ? new ItemStack(Material.AIR) : contents[0];
    }

    public void setItemInMainHand(ItemStack item) {
        contents[0] = item;
    }

    /**
     * Takes one item rather than Bukkit's varargs, so a leftover is always keyed 0.
     */
    public Map<Integer, ItemStack> addItem(ItemStack item) {
        ItemStack left = item.clone();
        for (boolean ontoStacks : new boolean[]{true, false}) {
            for (int slot = 0; slot < contents.length && left.getAmount() > 0; slot++) {
                ItemStack present = contents[slot];
                boolean empty = present == null || present.getType().isAir();
                if (ontoStacks == empty || !empty && !present.isSimilar(left)) {
                    continue;
                }
                int moved = Math.min(left.getAmount(), left.getMaxStackSize() - (empty ? 0 : present.getAmount()));
                if (empty) {
                    contents[slot] = left.clone();
                    contents[slot].setAmount(moved);
                } else {
                    present.setAmount(present.getAmount() + moved);
                }
                left.setAmount(left.getAmount() - moved);
            }
        }
        return left.getAmount() > 0 ? Map.of(0, left) : Map.of();
    }
}
