/*
 * Keeps one parsed YAML configuration per fixed file name, read from the plugin's data folder
 * after any missing file is first copied there from the bundled resources. loadAllConfigs must run
 * before the getters, which return null for a file that has not been loaded.
 */
package com.lanlelia.survival.config;

import com.lanlelia.survival.LanleLiaPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads the plugin's YAML files from the data folder, copying the shipped ones there first when absent.
 */
public class ConfigManager {

    /**
     * Each name serves both as the file name in the data folder and as the bundled resource path
     * given to saveResource.
     */
    private static final String[] FILES = {
        "config.yml", "messages.yml", "advancements.yml", "milestones.yml", "quests.yml", "rewards.yml"
    };

    private final LanleLiaPlugin plugin;
    private final Map<String, FileConfiguration> configs = new HashMap<>();

    public ConfigManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadAllConfigs() {
        for (String name : FILES) {
            File file = new File(plugin.getDataFolder(), name);
            if (!file.exists()) {
                // Reached only for an absent file, and replace false also keeps saveResource from
                // overwriting, so edited files are left as they are.
                plugin.saveResource(name, false);
            }
            // Calling loadAllConfigs again re-reads every file and replaces the stored entry under
            // the same name.
            configs.put(name, YamlConfiguration.loadConfiguration(file));
        }
    }

    public FileConfiguration getMainConfig() { return configs.get("config.yml"); }

    public FileConfiguration getMessagesConfig() { return configs.get("messages.yml"); }

    public FileConfiguration getAdvancementsConfig() { return configs.get("advancements.yml"); }

    public FileConfiguration getMilestonesConfig() { return configs.get("milestones.yml"); }

    public FileConfiguration getQuestsConfig() { return configs.get("quests.yml"); }

    public FileConfiguration getRewardsConfig() { return configs.get("rewards.yml"); }
}
