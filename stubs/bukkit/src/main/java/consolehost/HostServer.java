// Stand-in for the Bukkit server API: the console host's server.
package consolehost;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

class HostServer implements Server, ItemFactory {
    private final ConsoleHost host;
    private final HostScheduler scheduler = new HostScheduler();
    private final HostPluginManager pluginManager = new HostPluginManager(scheduler);
    private final List<HostBossBar> bars = new CopyOnWriteArrayList<>();
    /** The server's logger, which is also the one named "Bukkit". */
    final Logger logger;

    HostServer(ConsoleHost host) {
        this.host = host;
        this.logger = host.attach(Logger.getLogger("Bukkit"));
    }

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { host.print("[console] message: " + message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean isOp() { return true; }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) { return new PermissionAttachment(plugin); }
    };

    @Override public HostPluginManager getPluginManager() { return pluginManager; }
    @Override public HostScheduler getScheduler() { return scheduler; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return host.onlinePlayers(); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new HostInventory(owner, size, title); }
    @Override public ItemFactory getItemFactory() { return this; }
    /**
     * Only player heads get a specific meta, while Bukkit gives other materials their own kinds
     * too, such as potion or book meta.
     */
    @Override public ItemMeta getItemMeta(Material m) { return m == Material.AIR ? null : m == Material.PLAYER_HEAD ? new HostMeta.Skull() : new HostMeta(); }

    @Override
    public int broadcastMessage(String message) {
        host.print("[broadcast] " + message);
        return host.onlinePlayers().size();
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        HostBossBar bar = new HostBossBar(title, color);
        bars.add(bar);
        return bar;
    }

    void flushBars() { bars.forEach(b -> b.flush(host)); }

    /** Runs a command of the plug-in; any other command is printed as dispatched, and not found. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = host.plugin == null ? null : host.plugin.getCommand(words[0]);
        // Bukkit would also run vanilla commands and other plug-ins' commands and tell the sender
        // when a command is unknown, while here nothing runs.
        if (command == null) {
            host.print("[" + (sender == console ? "console" : sender.getName()) + "] dispatch: " + commandLine);
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Command '" + commandLine + "' of " + command.getPlugin().getName() + " failed", t);
        }
        return true;
    }
}
