// Stand-in for the Bukkit server API.
package org.bukkit.permissions;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class PermissionAttachment {
    private final Map<String, Boolean> permissions = new HashMap<>();

    /**
     * The plugin is ignored in this stub; Bukkit's constructor rejects a null or disabled plugin.
     */
    public PermissionAttachment(Plugin plugin) {}

    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }
    public Map<String, Boolean> getPermissions() { return new HashMap<>(permissions); }
}
