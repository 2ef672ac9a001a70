/*
 * Starts and stops the plugin and holds one instance of each manager for the rest of the code to
 * reach through getters or the static getInstance. onEnable builds the managers in a fixed order,
 * configs first and the database second, and disables the plugin if the database fails to
 * initialize or any constructor throws. Only after that does it register listeners and commands,
 * start the optional update check and schedule the repeating save, quest, milestone and HUD tasks.
 * onDisable saves progress, then shuts down the database and the quest manager, skipping any that
 * were never created.
 */
package com.lanlelia.survival;

import com.lanlelia.survival.advancement.AdvancementManager;
import com.lanlelia.survival.commands.CommandManager;
import com.lanlelia.survival.config.ConfigManager;
import com.lanlelia.survival.core.ServerProgressManager;
import com.lanlelia.survival.database.DatabaseManager;
import com.lanlelia.survival.gui.GUIManager;
import com.lanlelia.survival.hud.HUDManager;
import com.lanlelia.survival.listeners.AdvancementListener;
import com.lanlelia.survival.listeners.PlayerConnectionListener;
import com.lanlelia.survival.listeners.QuestProgressListener;
import com.lanlelia.survival.milestone.MilestoneManager;
import com.lanlelia.survival.quest.QuestManager;
import com.lanlelia.survival.reward.RewardManager;
import com.lanlelia.survival.update.UpdateChecker;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for LanleLia - Survival
 * A survival plugin with advancements, quests, and progression systems
 * Plugin: LanleLia - Survival
 */
public class LanleLiaPlugin extends JavaPlugin {
    
    /**
     * Set at the very start of onEnable, before any manager is built, so code reached during
     * start-up can already call getInstance; it is null before that.
     */
    private static LanleLiaPlugin instance;
    
    // Managers
    private ConfigManager configManager;
    /**
     * Its initialize result decides whether start-up continues, and onDisable only saves progress
     * inside the branch where this field is set.
     */
    private DatabaseManager databaseManager;
    private AdvancementManager advancementManager;
    private QuestManager questManager;
    private MilestoneManager milestoneManager;
    private RewardManager rewardManager;
    private ServerProgressManager progressManager;
    private GUIManager guiManager;
    private HUDManager hudManager;
    /**
     * Stays null when update-checker.enabled is false, so callers of getUpdateChecker must allow
     * for null.
     */
    private UpdateChecker updateChecker;
    
    @Override
    public void onEnable() {
        instance = this;
        // Taken before the banner, so the logged load time covers the banner, managers, listeners,
        // commands, starting the update check and scheduling the tasks.
        long startTime = System.currentTimeMillis();
        
        // Print startup banner
        logStartupBanner();
        
        // Initialize managers
        if (!initializeManagers()) {
            getLogger().severe("Failed to initialize plugin! Disabling...");
            // Disabling from inside onEnable makes Bukkit call onDisable, which is why every step
            // there checks for unassigned fields; the return keeps listeners, commands and tasks
            // from being set up on half-built managers.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Register listeners
        registerListeners();
        
        // Register commands
        registerCommands();
        
        // Check for updates
        startUpdateChecker();
        
        // Start scheduled tasks
        startTasks();
        
        long loadTime = System.currentTimeMillis() - startTime;
        getLogger().info("============================================");
        getLogger().info("LanleLia - Survival has been enabled!");
        getLogger().info("Loaded in " + loadTime + "ms");
        getLogger().info("Advancements: " + advancementManager.getAdvancementCount());
        getLogger().info("Quests: " + questManager.getQuestCount());
        getLogger().info("Milestones: " + milestoneManager.getMilestoneCount());
        getLogger().info("============================================");
    }
    
    @Override
    public void onDisable() {
        // Save all data
        if (databaseManager != null) {
            // Progress is saved before the database is shut down; if start-up stopped right after
            // the database step, progressManager is null and only the shutdown runs.
            getLogger().info("Saving all player data...");
            if (progressManager != null) {
                progressManager.saveAll();
            }
            databaseManager.shutdown();
        }
        
        if (questManager != null) {
            questManager.shutdown();
        }
        
        getLogger().info("LanleLia - Survival has been disabled!");
    }
    
    private void logStartupBanner() {
        getLogger().info("============================================");
        getLogger().info("   _____ _____                    _   ");
        getLogger().info("  / ____|  __ \\                  | |  ");
        getLogger().info(" | (___ | |  | | ___  _ __   ___| |__");
        getLogger().info("  \\___ \\| |  | |/ _ \\| '_ \\ / __| '_ \\");
        getLogger().info("  ____) | |__| | (_) | | | | (__| | | |");
        getLogger().info(" |_____/|_____/ \\___/|_| |_|\\___|_| |_|");
        getLogger().info("        - Survival Edition -");
        getLogger().info("============================================");
        getLogger().info("Version: " + getDescription().getVersion());
        // getAuthors returns a list, so the authors print in list form with brackets.
        getLogger().info("Author: " + getDescription().getAuthors());
    }
    
    private boolean initializeManagers() {
        try {
            // Config manager first
            configManager = new ConfigManager(this);
            configManager.loadAllConfigs();
            
            // Database manager
            databaseManager = new DatabaseManager(this);
            if (!databaseManager.initialize()) {
                getLogger().severe("Failed to connect to database!");
                // The databaseManager field stays set here, so onDisable still shuts it down after
                // the plugin is disabled.
                return false;
            }
            
            // Core managers
            progressManager = new ServerProgressManager(this);
            rewardManager = new RewardManager(this);
            advancementManager = new AdvancementManager(this);
            questManager = new QuestManager(this);
            milestoneManager = new MilestoneManager(this);
            guiManager = new GUIManager(this);
            hudManager = new HUDManager(this);
            
            return true;
            
        } catch (Exception e) {
            // Any exception from a constructor lands here, for example an unknown Material or
            // AdvancementType name in the advancements config, and onEnable then disables the
            // plugin.
            getLogger().log(Level.SEVERE, "Error initializing managers", e);
            return false;
        }
    }
    
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PlayerConnectionListener(this), this);
        getServer().getPluginManager().registerEvents(new AdvancementListener(this), this);
        getServer().getPluginManager().registerEvents(new QuestProgressListener(this), this);
        // The GUI manager is itself registered as a listener, so the same instance returned by
        // getGuiManager receives its events.
        getServer().getPluginManager().registerEvents(guiManager, this);
    }
    
    private void registerCommands() {
        CommandManager commandManager = new CommandManager(this);
        commandManager.registerCommands();
    }
    
    private void startUpdateChecker() {
        // Defaults to true when the key is missing.
        if (configManager.getMainConfig().getBoolean("update-checker.enabled", true)) {
            updateChecker = new UpdateChecker(this);
            updateChecker.checkAsync();
        }
    }
    
    private void startTasks() {
        // Auto-save task
        long saveInterval = configManager.getMainConfig().getLong("auto-save-interval", 300) * 20L;
        // This save runs off the main server thread, unlike the quest and milestone timers below,
        // which run on it.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            progressManager.saveAll();
        }, saveInterval, saveInterval);
        
        // Quest refresh task
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            questManager.refreshExpiredQuests();
        }, 1200L, 1200L); // Every minute
        
        // Milestone check task
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            milestoneManager.checkAllMilestones();
        }, 600L, 600L); // Every 30 seconds
        
        // HUD update task
        hudManager.startTask();
    }
    
    // Getters
    public static LanleLiaPlugin getInstance() {
        return instance;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
    
    public AdvancementManager getAdvancementManager() {
        return advancementManager;
    }
    
    public QuestManager getQuestManager() {
        return questManager;
    }
    
    public MilestoneManager getMilestoneManager() {
        return milestoneManager;
    }
    
    public RewardManager getRewardManager() {
        return rewardManager;
    }
    
    public ServerProgressManager getProgressManager() {
        return progressManager;
    }
    
    public GUIManager getGuiManager() {
        return guiManager;
    }
    
    public HUDManager getHudManager() {
        return hudManager;
    }
    
    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }
}
