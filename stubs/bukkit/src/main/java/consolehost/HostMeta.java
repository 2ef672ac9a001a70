// Stand-in for the Bukkit server API: the console host's item meta (Skull for player heads).
package consolehost;

import java.util.*;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.*;

class HostMeta implements ItemMeta {
    private String name;
    private List<String> lore;

    @Override public boolean hasDisplayName() { return name != null; }
    @Override public String getDisplayName() { return name; }
    @Override public void setDisplayName(String name) { this.name = name; }
    @Override public boolean hasLore() { return lore != null; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    /**
     * Only the display name and lore are compared here, while Bukkit's item meta equality also
     * compares its other properties.
     */
    @Override public boolean equals(Object o) { return o instanceof HostMeta m && o.getClass() == getClass() && Objects.equals(name, m.name) && Objects.equals(lore, m.lore); }
    @Override public int hashCode() { return Objects.hash(name, lore); }

    @Override
    public HostMeta clone() {
        try {
            HostMeta copy = (HostMeta) super.clone();
            copy.lore = getLore();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    static final class Skull extends HostMeta implements SkullMeta {
        OfflinePlayer owner;

        @Override public Skull clone() { return (Skull) super.clone(); }

        @Override
        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
