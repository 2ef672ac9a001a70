// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int slot;
    private boolean cancel;

    /** A click on a slot of the top inventory. */
    public InventoryClickEvent(InventoryView view, int slot) {
        super(view);
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    public int getSlot() { return slot; }
    public ItemStack getCurrentItem() { return getInventory().getItem(slot); }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
