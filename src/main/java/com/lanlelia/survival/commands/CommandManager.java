/*
 * Binds an executor to the lanlelia command that opens the GUI manager's main menu for a player
 * and answers any other sender, such as the console, with a red refusal.
 */
package com.lanlelia.survival.commands;

import com.lanlelia.survival.LanleLiaPlugin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Registers /lanlelia, which opens the main menu for a player.
 */
public class CommandManager {

    private final LanleLiaPlugin plugin;

    public CommandManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    public void registerCommands() {
        // getCommand returns null when the command is not declared in plugin.yml, and this line
        // would then throw NullPointerException.
        plugin.getCommand("lanlelia").setExecutor((sender, command, label, args) -> {
            if (sender instanceof Player player) {
                plugin.getGuiManager().openMainMenu(player);
            } else {
                sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            }
            // Returning true in both branches stops Bukkit from sending the command's usage text.
            return true;
        });
    }
}
