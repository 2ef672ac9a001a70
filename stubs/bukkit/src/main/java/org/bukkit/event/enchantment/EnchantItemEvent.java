// Stand-in for the Bukkit server API.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    private final Player enchanter;
    private boolean cancel;

    public EnchantItemEvent(Player enchanter, InventoryView view) {
        super(view);
        this.enchanter = enchanter;
    }

    public Player getEnchanter() { return enchanter; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
