// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private boolean cancel;

    /** A click on a slot of the view: the top inventory's slots first, then the player's 27 main and 9 hotbar slots. */
    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    /**
     * Negative raw slots give the top inventory; Bukkit gives null.
     */
    public Inventory getClickedInventory() { return rawSlot < getInventory().getSize() ? getInventory() : transaction.getBottomInventory(); }
    /** The slot inside the clicked inventory. */
    public int getSlot() {
        int bottom = rawSlot - getInventory().getSize();
        return bottom < 0 ? rawSlot : bottom < 27 ? bottom + 9 : bottom - 27;
    }
    public ItemStack getCurrentItem() { return getClickedInventory().getItem(getSlot()); }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
