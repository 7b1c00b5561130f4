// Stand-in for the Paper API: an item crafted from a recipe.
package org.bukkit.event.inventory;

public class CraftItemEvent {
}
