// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.Collection;
import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    Collection<? extends Player> getOnlinePlayers();
    int broadcastMessage(String message);
    boolean dispatchCommand(CommandSender sender, String commandLine);
    ConsoleCommandSender getConsoleSender();
    Inventory createInventory(InventoryHolder owner, int size, String title);
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
    ItemFactory getItemFactory();
}
