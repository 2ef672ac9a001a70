// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public class InventoryEvent extends Event {
    protected final InventoryView transaction;

    public InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

    /** The top inventory of the open window. */
    public Inventory getInventory() { return transaction.getTopInventory(); }
    public InventoryView getView() { return transaction; }
}
