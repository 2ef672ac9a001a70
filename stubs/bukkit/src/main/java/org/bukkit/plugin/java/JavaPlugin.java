// Stand-in for the Bukkit server API. The base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /** Called by the host's loader (by reflection, as a server's loader does) before onEnable. */
    final void init(Server server, PluginDescriptionFile description, File dataFolder, Logger logger) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.logger = logger;
        description.getCommands().forEach((name, map) -> commands.put(name.toLowerCase(), new PluginCommand(name, String.valueOf(map.getOrDefault("usage", "")), this)));
    }

    @Override public Server getServer() { return server; }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public String getName() { return description.getName(); }
    @Override public void onEnable() {}
    @Override public void onDisable() {}
    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    /** The plugin.yml command of that name, or null. */
    public PluginCommand getCommand(String name) { return commands.get(name.toLowerCase()); }

    /** The resource of that name in the plug-in's jar, or null. */
    @Override
    public InputStream getResource(String filename) { return getClass().getClassLoader().getResourceAsStream(filename); }

    /** Copies a resource of the jar into the data folder; an existing file stays unless replace is set. */
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("no resource " + resourcePath + " in the jar");
            if (out.exists() && !replace) {
                logger.warning("Not saving " + resourcePath + ": " + out + " already exists");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out, e);
        }
    }
}
