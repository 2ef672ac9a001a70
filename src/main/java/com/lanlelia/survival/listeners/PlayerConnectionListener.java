/*
 * Manages per-player state across a session. Join loads progress, sets up the HUD, records the
 * online peak, gives a starter pack when the stored last login is 0, generates daily and weekly
 * quests, then stamps the login time. Quit removes the HUD, adds the time since that stamp to
 * player and server playtime, then unloads the record. Death stores a timestamp on the record.
 */
package com.lanlelia.survival.listeners;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.core.ServerStats;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Handles player join/quit events.
 * Sets up progress, HUD, and quest assignment.
 */
public class PlayerConnectionListener implements Listener {

    private final LanleLiaPlugin plugin;

    public PlayerConnectionListener(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Progress is loaded before any other step, so the getProgress call further down reads
        // this player's loaded record.
        Player player = event.getPlayer();

        // Load or create player progress
        plugin.getProgressManager().load(player);

        // Setup HUD
        plugin.getHudManager().onPlayerJoin(player);

        // Update server peak player count
        ServerStats stats = plugin.getProgressManager().getServerStats();
        // The joining player is already counted in the online list during the join event.
        stats.updatePeakConcurrentPlayers(plugin.getServer().getOnlinePlayers().size());

        // Check if first join — give starter pack
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        // A login time of 0 marks a first join; this check must stay before setLastLogin below, or
        // the starter pack would never be given.
        if (progress.getLastLogin() == 0L) {
            stats.incrementUniquePlayers();
            plugin.getRewardManager().giveRewardPackage(player, "starter_pack");
            // The prefix comes from the messages config with a built-in fallback, and '&' colour
            // codes in both parts are translated together.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfigManager().getMessagesConfig()
                    .getString("prefix", "&6[LanleLia] &r") +
                    "&aWelcome! You've received a starter pack!"));
        }

        // Generate daily/weekly quests if needed
        plugin.getQuestManager().generateDailyQuests(player);
        plugin.getQuestManager().generateWeeklyQuests(player);

        // Update last login
        progress.setLastLogin(System.currentTimeMillis());

        // Notify about an available update
        if (plugin.getUpdateChecker() != null) {
            // Runs 40 ticks later, about two seconds at 20 ticks per second, and only when an
            // update checker exists.
            plugin.getServer().getScheduler().runTaskLater(plugin,
                () -> plugin.getUpdateChecker().notifyPlayer(player), 40L);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Remove HUD
        plugin.getHudManager().onPlayerQuit(player);

        // Update total playtime
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        // This is the timestamp set in onPlayerJoin; joining at 1,000,000 ms and quitting at
        // 1,600,000 ms adds 600,000 ms, ten minutes.
        long loginTime = progress.getLastLogin();
        long currentTime = System.currentTimeMillis();

        // A zero stamp would add the whole epoch time, so it is skipped.
        if (loginTime > 0) {
            long playTime = currentTime - loginTime;
            progress.addPlayTime(playTime);
            // Playtime is added to the record before the unload that follows, which is the last
            // step of quit.
            plugin.getProgressManager().getServerStats().addPlayTime(playTime);
        }

        // Unload player data
        plugin.getProgressManager().unload(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        // Records the time of death on the player's progress after other plugins have handled the
        // event.
        progress.setLastDeath(System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
    }
}
