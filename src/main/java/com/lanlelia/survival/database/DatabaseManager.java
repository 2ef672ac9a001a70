/*
 * Keeps player progress, per-player quest data and server-wide statistics in YAML files under the
 * plugin's data folder, one file per player for progress, one for quests and one shared stats
 * file. Each load reads a file into a fresh object, supplying a default for every missing key, and
 * each save builds a new configuration from the object and rewrites the whole file. initialize
 * creates the folders that the player files live in. The only shared state is the set of fixed
 * file locations; save failures are logged, not thrown, so callers never see them.
 */
package com.lanlelia.survival.database;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.core.ServerStats;
import com.lanlelia.survival.quest.PlayerQuestData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * YAML file-based database storage manager
 */
public class DatabaseManager {
    
    private final LanleLiaPlugin plugin;
    private final File dataFolder;
    /**
     * Holds two files per player, "<uuid>.yml" for progress and "<uuid>_quests.yml" for quest
     * data, both keyed by the UUID's string form.
     */
    private final File playerDataFolder;
    private final File serverStatsFile;
    
    public DatabaseManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
        this.dataFolder = plugin.getDataFolder();
        this.playerDataFolder = new File(dataFolder, "playerdata");
        this.serverStatsFile = new File(dataFolder, "serverstats.yml");
    }
    
    /**
     * Creates the data folder and its playerdata subfolder when absent; the mkdirs results are not
     * inspected and the method returns true on every path.
     */
    public boolean initialize() {
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        if (!playerDataFolder.exists()) {
            playerDataFolder.mkdirs();
        }
        
        plugin.getLogger().info("Database initialized (YAML storage)");
        return true;
    }
    
    public void shutdown() {
        // Nothing to close for YAML
    }
    
    // ===== PLAYER PROGRESS =====
    
    public PlayerProgress loadPlayerData(UUID uuid) {
        // A missing file yields null rather than a blank object, so the caller decides what a
        // first-time player starts with.
        File file = new File(playerDataFolder, uuid.toString() + ".yml");
        if (!file.exists()) {
            return null;
        }
        
        // Bukkit's loadConfiguration logs a read or parse error and returns an empty
        // configuration, in which case every field below falls back to its default.
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        return parsePlayerProgress(uuid, config);
    }
    
    /**
     * Each key read here must match the one written by savePlayerData; note that "itemsGiven"
     * feeds itemsGivenToPlayers and "completedQuestsSet" feeds the completed quest set.
     */
    private PlayerProgress parsePlayerProgress(UUID uuid, FileConfiguration config) {
        PlayerProgress progress = new PlayerProgress(uuid);
        progress.setPlayerName(config.getString("name", ""));
        progress.setTotalPlayTime(config.getLong("playtime", 0));
        // Unlike the other numbers, a missing lastLogin defaults to the current time instead of 0.
        progress.setLastLogin(config.getLong("lastLogin", System.currentTimeMillis()));
        progress.setLastDeath(config.getLong("lastDeath", 0));
        progress.setAdvancementsCompleted(config.getInt("advancementsCompleted", 0));
        progress.setQuestsCompleted(config.getInt("questsCompleted", 0));
        
        progress.setBlocksMined(config.getInt("blocksMined", 0));
        progress.setBlocksPlaced(config.getInt("blocksPlaced", 0));
        progress.setMobsKilled(config.getInt("mobsKilled", 0));
        progress.setFishCaught(config.getInt("fishCaught", 0));
        progress.setDistanceTraveled(config.getInt("distanceTraveled", 0));
        progress.setCropsHarvested(config.getInt("cropsHarvested", 0));
        progress.setAnimalsBred(config.getInt("animalsBred", 0));
        progress.setItemsCrafted(config.getInt("itemsCrafted", 0));
        progress.setTimesEnchanted(config.getInt("timesEnchanted", 0));
        progress.setTimesSleep(config.getInt("timesSleep", 0));
        progress.setItemsGivenToPlayers(config.getInt("itemsGiven", 0));
        progress.setTimesTraded(config.getInt("timesTraded", 0));
        progress.setTimesMentioned(config.getInt("timesMentioned", 0));
        
        // Completed advancements
        for (String adv : config.getStringList("completedAdvancements")) {
            // Entries are appended into the collection returned by the getter, so it must be
            // mutable; a missing list key reads as an empty list and adds nothing.
            progress.getCompletedAdvancements().add(adv);
        }
        
        // Active quests
        for (String quest : config.getStringList("activeQuests")) {
            progress.getActiveQuests().add(quest);
        }
        
        // Completed quests
        for (String quest : config.getStringList("completedQuestsSet")) {
            progress.getCompletedQuests().add(quest);
        }
        
        // Advancement progress
        ConfigurationSection advProgress = config.getConfigurationSection("advancementProgress");
        // The section is absent when the player had no advancement progress at save time, since
        // savePlayerData writes nothing under that path for an empty map.
        if (advProgress != null) {
            for (String key : advProgress.getKeys(false)) {
                // Only direct children are read (getKeys(false)); for example
                // "advancementProgress.foo: 3" becomes the entry foo=3.
                progress.getAdvancementProgress().put(key, advProgress.getInt(key));
            }
        }
        
        // Pending rewards
        for (String reward : config.getStringList("pendingRewards")) {
            progress.getPendingRewards().add(reward);
        }
        
        return progress;
    }
    
    /**
     * Starts from an empty configuration, so any key not set below disappears from the file on the
     * next save.
     */
    public void savePlayerData(PlayerProgress progress) {
        File file = new File(playerDataFolder, progress.getUuid().toString() + ".yml");
        FileConfiguration config = new YamlConfiguration();
        
        config.set("name", progress.getPlayerName());
        config.set("playtime", progress.getTotalPlayTime());
        config.set("lastLogin", progress.getLastLogin());
        config.set("lastDeath", progress.getLastDeath());
        config.set("advancementsCompleted", progress.getAdvancementsCompleted());
        config.set("questsCompleted", progress.getQuestsCompleted());
        
        config.set("blocksMined", progress.getBlocksMined());
        config.set("blocksPlaced", progress.getBlocksPlaced());
        config.set("mobsKilled", progress.getMobsKilled());
        config.set("fishCaught", progress.getFishCaught());
        config.set("distanceTraveled", progress.getDistanceTraveled());
        config.set("cropsHarvested", progress.getCropsHarvested());
        config.set("animalsBred", progress.getAnimalsBred());
        config.set("itemsCrafted", progress.getItemsCrafted());
        config.set("timesEnchanted", progress.getTimesEnchanted());
        config.set("timesSleep", progress.getTimesSleep());
        config.set("itemsGiven", progress.getItemsGivenToPlayers());
        config.set("timesTraded", progress.getTimesTraded());
        config.set("timesMentioned", progress.getTimesMentioned());
        
        // Completed advancements
        config.set("completedAdvancements", new ArrayList<>(progress.getCompletedAdvancements()));
        
        // Active quests
        config.set("activeQuests", new ArrayList<>(progress.getActiveQuests()));
        
        // Completed quests
        config.set("completedQuestsSet", new ArrayList<>(progress.getCompletedQuests()));
        
        // Pending rewards
        config.set("pendingRewards", new ArrayList<>(progress.getPendingRewards()));
        
        // Advancement progress
        for (Map.Entry<String, Integer> entry : progress.getAdvancementProgress().entrySet()) {
            // The dotted path creates a child of the advancementProgress section; a key that
            // itself contains '.' would nest deeper and would not come back under the same name
            // when loaded.
            config.set("advancementProgress." + entry.getKey(), entry.getValue());
        }
        
        // An IOException is logged with the player's UUID and swallowed, leaving whatever was on
        // disk before.
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save player data: " + progress.getUuid());
        }
    }
    
    // ===== QUEST DATA =====
    
    public PlayerQuestData loadPlayerQuestData(UUID uuid) {
        // Quest data lives beside the progress file with a "_quests" suffix; null again means
        // nothing has been saved for this player.
        File file = new File(playerDataFolder, uuid.toString() + "_quests.yml");
        if (!file.exists()) {
            return null;
        }
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        PlayerQuestData data = new PlayerQuestData(uuid);
        
        // A default of 0 for both generation times is what a never-saved player gets.
        data.setLastDailyGeneration(config.getLong("lastDailyGen", 0));
        data.setLastWeeklyGeneration(config.getLong("lastWeeklyGen", 0));
        
        // Only the timestamps and the completed quest list are restored from this file; nothing
        // else of PlayerQuestData is set here.
        for (String quest : config.getStringList("completedQuests")) {
            data.getCompletedQuests().add(quest);
        }
        
        return data;
    }
    
    public void savePlayerQuestData(PlayerQuestData data) {
        // Like savePlayerData, the file is rewritten in full from just these three keys.
        File file = new File(playerDataFolder, data.getUuid().toString() + "_quests.yml");
        FileConfiguration config = new YamlConfiguration();
        
        config.set("lastDailyGen", data.getLastDailyGeneration());
        config.set("lastWeeklyGen", data.getLastWeeklyGeneration());
        config.set("completedQuests", new ArrayList<>(data.getCompletedQuests()));
        
        try {
            config.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save quest data: " + data.getUuid());
        }
    }
    
    // ===== SERVER STATS =====
    
    public ServerStats loadServerStats() {
        // With no stats file yet, a new ServerStats is returned rather than null, unlike the
        // per-player loaders.
        if (!serverStatsFile.exists()) {
            return new ServerStats();
        }
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(serverStatsFile);
        ServerStats stats = new ServerStats();
        stats.setUniquePlayers(config.getInt("uniquePlayers", 0));
        stats.updatePeakConcurrentPlayers(config.getInt("peakPlayers", 0));
        ConfigurationSection biomes = config.getConfigurationSection("biomes");
        // Only the keys of the "biomes" section are used as names; the true values written by
        // saveServerStats are ignored.
        if (biomes != null) stats.getDiscoveredBiomes().addAll(biomes.getKeys(false));
        ConfigurationSection structures = config.getConfigurationSection("structures");
        if (structures != null) stats.getDiscoveredStructures().addAll(structures.getKeys(false));
        return stats;
    }
    
    public void saveServerStats(ServerStats stats) {
        // Written to the fixed serverstats.yml path, replacing its previous contents entirely.
        FileConfiguration config = new YamlConfiguration();
        config.set("uniquePlayers", stats.getUniquePlayers());
        config.set("peakPlayers", stats.getPeakConcurrentPlayers());
        
        // Biomes and structures are written as "biomes.<name>: true" entries, which loadServerStats
        // reads back by key.
        for (String biome : stats.getDiscoveredBiomes()) {
            config.set("biomes." + biome, true);
        }
        for (String structure : stats.getDiscoveredStructures()) {
            config.set("structures." + structure, true);
        }
        
        try {
            // A failed write is logged without the exception detail and the in-memory stats are
            // left unchanged.
            config.save(serverStatsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save server stats");
        }
    }
}
