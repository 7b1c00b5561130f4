// Stand-in for the Paper API: what a recipe slot accepts.
package org.bukkit.inventory;

public interface RecipeChoice {

    class ExactChoice implements RecipeChoice {

        private final ItemStack itemStack;

        public ExactChoice(ItemStack itemStack) {
            this.itemStack = itemStack.clone();
        }

        public ItemStack getItemStack() {
            return itemStack.clone();
        }
    }
}
