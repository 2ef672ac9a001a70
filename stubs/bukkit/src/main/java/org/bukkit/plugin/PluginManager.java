// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);
    void enablePlugin(Plugin plugin);
    void disablePlugin(Plugin plugin);
}
