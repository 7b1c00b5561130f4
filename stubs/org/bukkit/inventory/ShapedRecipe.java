// Stand-in for the Paper API: a shaped crafting recipe, crafted by the host.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class ShapedRecipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, RecipeChoice> choices = new HashMap<>();
    private String[] shape;

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }

    public String[] getShape() {
        return shape.clone();
    }

    /**
     * Accepts any key, while Bukkit throws IllegalArgumentException when the symbol does not
     * appear in the shape.
     */
    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        choices.put(key, choice);
        return this;
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return new HashMap<>(choices);
    }
}
