// Stand-in for the Bukkit server API: the console host's inventory.
package consolehost;

import java.util.HashMap;
import org.bukkit.inventory.*;

class HostInventory implements Inventory {
    final InventoryHolder holder;
    final String title;
    private final ItemStack[] slots;

    HostInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    @Override public int getSize() { return slots.length; }
    @Override public ItemStack getItem(int index) { return slots[index]; }
    @Override public void setItem(int index, ItemStack item) { slots[index] = item; }
    @Override public InventoryHolder getHolder() { return holder; }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].getAmount();
            // stacks of the same item first (up to 64), then empty slots
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < slots.length && rest > 0; s++) {
                    if (pass == 0 ? !items[i].isSimilar(slots[s]) : slots[s] != null) continue;
                    if (pass == 1) {
                        slots[s] = items[i].clone();
                        slots[s].setAmount(0);
                    }
                    // Every stack is capped at 64, while Bukkit caps it at the item's own maximum
                    // stack size, such as 1 for a sword or 16 for ender pearls.
                    int moved = Math.min(rest, 64 - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    rest -= moved;
                }
            }
            if (rest > 0) {
                ItemStack r = items[i].clone();
                r.setAmount(rest);
                left.put(i, r);
            }
        }
        return left;
    }
}
