// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public interface ItemFactory {
    /** A new meta for the material, or null for air. */
    ItemMeta getItemMeta(Material material);
}
