// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Adds the items, filling matching stacks first; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    InventoryHolder getHolder();
}
