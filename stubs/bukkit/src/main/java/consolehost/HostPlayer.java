// Stand-in for the Bukkit server API: the console host's player, which prints what the plug-in shows it.
package consolehost;

import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

class HostPlayer extends HostEntity implements Player {
    private final Inv inventory = new Inv();
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    InventoryView view;
    boolean op;
    private int exp;

    HostPlayer(ConsoleHost host, String name) {
        super(host, EntityType.PLAYER, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), host.spawn(), null);
    }

    private void show(String what) { host.print("[" + name + "] " + what); }

    @Override public void sendMessage(String message) { show("message: " + message); }
    @Override public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { show("title: " + title + " | " + subtitle); }
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound: " + sound); }
    @Override public int getTotalExperience() { return exp; }
    @Override public boolean isOp() { return op; }
    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public void giveExp(int amount) {
        exp += amount;
        show("xp +" + amount);
    }

    /** An attachment's value (the latest first), else the plugin.yml default, else op. */
    @Override
    public boolean hasPermission(String node) {
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(node.toLowerCase());
            if (value != null) return value;
        }
        String def = host.permissionDefaults.get(node.toLowerCase());
        // Bukkit also accepts spellings such as "yes", "allow" or "notoperator", but here only the
        // cases below are recognised, and any other value, "yes" included, counts as op.
        return def == null ? op : switch (def.toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op", "notop" -> !op;
            default -> op;
        };
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String node, boolean value) {
        PermissionAttachment attachment = super.addAttachment(plugin, node, value);
        attachments.add(attachment);
        show("permission: " + (value ? "" : "-") + node);
        return attachment;
    }

    /** Opens the inventory and prints its title, then each slot that is not a filler pane (named " "). */
    @Override
    public InventoryView openInventory(Inventory top) {
        view = view(top, ((HostInventory) top).title);
        show("inventory: " + view.getTitle());
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack item = top.getItem(i);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta == null || " ".equals(meta.getDisplayName())) continue;
            StringBuilder line = new StringBuilder("  slot " + i + ": " + (meta.hasDisplayName() ? meta.getDisplayName() : item.getType().name()));
            if (meta.hasLore()) meta.getLore().forEach(l -> line.append(" | ").append(l));
            host.print(line.toString());
        }
        return view;
    }

    InventoryView view(Inventory top, String title) {
        return new InventoryView() {
            @Override public Inventory getTopInventory() { return top; }
            @Override public Inventory getBottomInventory() { return inventory; }
            @Override public HumanEntity getPlayer() { return HostPlayer.this; }
            @Override public String getTitle() { return title; }
        };
    }

    /** The player's 36 slots; what the plug-in adds is printed. */
    private final class Inv extends HostInventory implements PlayerInventory {
        /**
         * The real player inventory has 41 slots, including armour and off-hand, while this one
         * has only the 36 storage slots.
         */
        Inv() { super(HostPlayer.this, 36, "Inventory"); }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            for (ItemStack item : items) show("item: " + item.getType() + " x" + item.getAmount());
            return super.addItem(items);
        }
    }
}
