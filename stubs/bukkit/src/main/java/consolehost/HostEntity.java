// Stand-in for the Bukkit server API: the console host's entity (a mob, or the base of its player).
package consolehost;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.*;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

class HostEntity implements LivingEntity {
    final ConsoleHost host;
    final EntityType type;
    final String name;
    final UUID uuid;
    Location location;
    final Player killer;

    HostEntity(ConsoleHost host, EntityType type, String name, UUID uuid, Location location, Player killer) {
        this.host = host;
        this.type = type;
        this.name = name;
        this.uuid = uuid;
        this.location = location;
        this.killer = killer;
    }

    @Override public EntityType getType() { return type; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public Player getKiller() { return killer; }
    @Override public void sendMessage(String message) {}
    @Override public boolean isOp() { return false; }
    @Override public boolean hasPermission(String node) { return isOp(); }

    /**
     * Bukkit registers the attachment with the entity, but here it is not kept, so this
     * hasPermission stays false whatever the attachment sets.
     */
    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String node, boolean value) {
        PermissionAttachment attachment = new PermissionAttachment(plugin);
        attachment.setPermission(node, value);
        return attachment;
    }
}
