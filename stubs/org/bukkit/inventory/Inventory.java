// Stand-in for the Paper API: any inventory.
package org.bukkit.inventory;

public interface Inventory {
}
