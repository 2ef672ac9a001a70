// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.inventory.*;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    @Override
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
}
