// Stand-in for the Bukkit server API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public class CraftItemEvent extends InventoryClickEvent {
    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView what, int slot) {
        super(what, slot);
        this.recipe = recipe;
    }

    public Recipe getRecipe() { return recipe; }
}
