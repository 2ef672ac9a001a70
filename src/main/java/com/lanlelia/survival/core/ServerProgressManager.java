package com.lanlelia.survival.core;

import com.lanlelia.survival.LanleLiaPlugin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Keeps the progress of online players and the server stats, and saves them through the database.
 */
public class ServerProgressManager {

    private final LanleLiaPlugin plugin;
    private final Map<UUID, PlayerProgress> players = new ConcurrentHashMap<>();
    private final ServerStats serverStats;

    public ServerProgressManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
        // Server stats are read only here, once, so the database manager must exist before this is
        // built.
        this.serverStats = plugin.getDatabaseManager().loadServerStats();
    }

    /**
     * Reads the player's saved progress, or makes a new one with last login 0 (a first join).
     */
    public PlayerProgress load(Player player) {
        // A null result means nothing was saved for this UUID.
        PlayerProgress progress = plugin.getDatabaseManager().loadPlayerData(player.getUniqueId());
        if (progress == null) {
            progress = new PlayerProgress(player.getUniqueId());
            // The name is set only for new progress. Loaded progress keeps the name it was saved
            // with.
            progress.setPlayerName(player.getName());
        }
        // This replaces any progress already held for the player.
        players.put(player.getUniqueId(), progress);
        return progress;
    }

    /** The loaded progress, loading it first if the player was not loaded. */
    public PlayerProgress getProgress(Player player) {
        PlayerProgress progress = players.get(player.getUniqueId());
        // load stores its result, so later calls are answered from the map.
        return progress != null ? progress : load(player);
    }

    /** Saves and drops the player's progress and quest data. */
    public void unload(UUID uuid) {
        // The entry is removed before saving. A later getProgress reloads it from the database.
        plugin.getDatabaseManager().savePlayerData(players.remove(uuid));
        plugin.getQuestManager().unload(uuid);
    }

    /** Saves every loaded player, their quest data and the server stats. */
    public void saveAll() {
        for (PlayerProgress progress : players.values()) {
            plugin.getDatabaseManager().savePlayerData(progress);
        }
        // The quest manager is null when initialization failed before it was built.
        if (plugin.getQuestManager() != null) {
            plugin.getQuestManager().saveAll();
        }
        plugin.getDatabaseManager().saveServerStats(serverStats);
    }

    public ServerStats getServerStats() { return serverStats; }
}
