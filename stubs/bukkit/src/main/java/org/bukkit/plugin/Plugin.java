// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import java.io.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

/**
 * Extends only CommandExecutor here; Bukkit's Plugin extends TabExecutor, which adds tab
 * completion.
 */
public interface Plugin extends CommandExecutor {
    File getDataFolder();
    PluginDescriptionFile getDescription();
    InputStream getResource(String filename);
    void saveResource(String resourcePath, boolean replace);
    Server getServer();
    Logger getLogger();
    String getName();
    void onEnable();
    void onDisable();
}
