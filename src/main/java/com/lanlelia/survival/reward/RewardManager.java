package com.lanlelia.survival.reward;

import com.lanlelia.survival.LanleLiaPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Gives rewards: XP, items, console commands, a permission and money (through a console command,
 * as no economy API is on the build).
 */
public class RewardManager {

    private final LanleLiaPlugin plugin;

    public RewardManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Parts are given in this order: XP, items, commands, permission, money. Zero or negative XP
     * and money are skipped.
     */
    public void giveReward(Player player, Reward reward) {
        if (reward.getXp() > 0) {
            player.giveExp(reward.getXp());
        }

        // Items that do not fit in the inventory wait in the player's pending rewards
        for (String itemString : reward.getItemRewards()) {
            ItemStack item = parseItemString(itemString);
            if (item == null) {
                plugin.getLogger().warning("Unknown reward item: " + itemString);
                continue;
            }
            // addItem returns what did not fit, and each leftover stack is saved as
            // "MATERIAL:AMOUNT". For example, 2304 dirt with 33 free slots fills 2112 and leaves
            // DIRT:192.
            for (ItemStack left : player.getInventory().addItem(item).values()) {
                plugin.getProgressManager().getProgress(player).getPendingRewards()
                        .add(left.getType().name() + ":" + left.getAmount());
            }
        }

        for (String command : reward.getCommands()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
        }

        if (reward.getPermission() != null) {
            player.addAttachment(plugin, reward.getPermission(), true);
        }

        if (reward.getMoney() > 0) {
            // Money goes through a configurable console command with %player% and %amount%
            // substituted, so 500 for Alice becomes "eco give Alice 500".
            String command = plugin.getConfigManager().getMainConfig()
                    .getString("rewards.money-command", "eco give %player% %amount%");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName())
                    .replace("%amount%", String.valueOf(reward.getMoney())));
        }
    }

    /** Gives the reward of that name from the rewards file. */
    public void giveRewardPackage(Player player, String name) {
        ConfigurationSection section = plugin.getConfigManager().getRewardsConfig().getConfigurationSection(name);
        if (section == null) {
            plugin.getLogger().warning("Unknown reward package: " + name);
            return;
        }
        // Package sections use the same format as advancement rewards.
        giveReward(player, plugin.getAdvancementManager().parseReward(section));
    }

    /** Parses "MATERIAL" or "MATERIAL:AMOUNT"; null for an unknown material. */
    public ItemStack parseItemString(String itemString) {
        // Only the first two parts are used. An amount that is not an integer throws
        // NumberFormatException.
        String[] parts = itemString.split(":");
        Material material = Material.matchMaterial(parts[0]);
        if (material == null) {
            return null;
        }
        return new ItemStack(material, parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
    }
}
