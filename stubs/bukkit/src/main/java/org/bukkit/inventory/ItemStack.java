// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.*;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    /** A copy of the meta (a new one if none was set), or null for air. */
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : Bukkit.getItemFactory().getItemMeta(type); }
    /** Same type and meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) { return other != null && type == other.type && Objects.equals(meta, other.meta); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always true in this stub; Bukkit returns false when the meta cannot apply to the type.
        return true;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
