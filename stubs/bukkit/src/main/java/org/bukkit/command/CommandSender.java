// Stand-in for the Bukkit server API. The members of Permissible and ServerOperator that the plug-in calls are folded in.
package org.bukkit.command;

import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean isOp();
    boolean hasPermission(String name);
    PermissionAttachment addAttachment(Plugin plugin, String name, boolean value);
}
