/*
 * Loads server-wide milestones from the milestones config and checks them against shared server
 * statistics, rewarding every online player when a milestone advances a level. The constructor
 * parses the nine category sections once into two maps keyed by milestone id: one for the
 * definitions and one for their progress records. Each checkAllMilestones call reads the current
 * ServerStats and maps each milestone's target string to one stat. It completes at most one level
 * per milestone per call. Completing a level records it, broadcasts the configured message, hands
 * out the reward, and shows a title and sound to each online player.
 */
package com.lanlelia.survival.milestone;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.core.ServerStats;
import com.lanlelia.survival.reward.Reward;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MilestoneManager {

    private final LanleLiaPlugin plugin;
    /**
     * All categories share this one map, so an id repeated in a later section replaces the earlier
     * definition and its progress record.
     */
    private final Map<String, Milestone> milestones;
    /**
     * Each loaded id gets a fresh progress record, so progress starts at level zero every time
     * this manager is constructed.
     */
    private final Map<String, MilestoneProgress> milestoneProgress;

    public MilestoneManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
        this.milestones = new HashMap<>();
        this.milestoneProgress = new HashMap<>();
        // Loading runs in the constructor, so both maps are filled before any check call.
        loadMilestones();
    }

    private void loadMilestones() {
        FileConfiguration config = plugin.getConfigManager().getMilestonesConfig();
        
        loadMilestoneCategory(config, "mining", MilestoneCategory.MINING);
        // The COMBAT section is read from the "killing" key; every other key is its category name
        // in lower case.
        loadMilestoneCategory(config, "killing", MilestoneCategory.COMBAT);
        loadMilestoneCategory(config, "building", MilestoneCategory.BUILDING);
        loadMilestoneCategory(config, "farming", MilestoneCategory.FARMING);
        loadMilestoneCategory(config, "exploration", MilestoneCategory.EXPLORATION);
        loadMilestoneCategory(config, "crafting", MilestoneCategory.CRAFTING);
        loadMilestoneCategory(config, "fishing", MilestoneCategory.FISHING);
        loadMilestoneCategory(config, "playtime", MilestoneCategory.PLAYTIME);
        loadMilestoneCategory(config, "players", MilestoneCategory.PLAYERS);

        plugin.getLogger().info("Loaded " + milestones.size() + " milestones");
    }

    private void loadMilestoneCategory(FileConfiguration config, String categoryName, MilestoneCategory category) {
        ConfigurationSection categorySection = config.getConfigurationSection(categoryName);
        // A missing section is skipped silently and adds no milestones.
        if (categorySection == null) return;

        for (String milestoneId : categorySection.getKeys(false)) {
            ConfigurationSection milestoneData = categorySection.getConfigurationSection(milestoneId);
            // Keys holding plain values rather than sections are ignored.
            if (milestoneData != null) {
                Milestone milestone = parseMilestone(milestoneId, milestoneData, category);
                milestones.put(milestoneId, milestone);
                milestoneProgress.put(milestoneId, new MilestoneProgress(milestoneId));
            }
        }
    }

    private Milestone parseMilestone(String id, ConfigurationSection data, MilestoneCategory category) {
        Milestone milestone = new Milestone(id, category);
        // The name falls back to the id, and '&' codes become chat colors; the description
        // defaults to empty.
        milestone.setName(ChatColor.translateAlternateColorCodes('&', data.getString("name", id)));
        milestone.setDescription(ChatColor.translateAlternateColorCodes('&', data.getString("description", "")));
        milestone.setType(data.getString("type", "MINE"));
        // An absent target becomes an empty string, which matches no branch in getProgressValue
        // and so always yields zero progress.
        milestone.setTarget(data.getString("target", ""));

        ConfigurationSection levelsSection = data.getConfigurationSection("levels");
        if (levelsSection != null) {
            for (String levelKey : levelsSection.getKeys(false)) {
                ConfigurationSection levelData = levelsSection.getConfigurationSection(levelKey);
                if (levelData != null) {
                    // Level keys must be integers such as "1"; a non-numeric key throws
                    // NumberFormatException, and that exception propagates out of the constructor.
                    int level = Integer.parseInt(levelKey);
                    milestone.addLevel(level, parseMilestoneLevel(level, levelData));
                }
            }
        }

        return milestone;
    }

    private MilestoneLevel parseMilestoneLevel(int level, ConfigurationSection data) {
        MilestoneLevel ml = new MilestoneLevel(level);
        // A missing target reads as 0.
        ml.setTarget(data.getLong("target", 0));

        ConfigurationSection rewardData = data.getConfigurationSection("reward");
        if (rewardData != null) {
            // A reward is built only when a reward section exists, and each part (xp, items,
            // commands, broadcast) is set only if its key is present.
            Reward reward = new Reward();
            if (rewardData.contains("xp")) {
                reward.setXp(rewardData.getInt("xp"));
            }
            if (rewardData.contains("items")) {
                for (String item : rewardData.getStringList("items")) {
                    reward.addItemReward(item);
                }
            }
            if (rewardData.contains("commands")) {
                reward.setCommands(rewardData.getStringList("commands"));
            }
            if (rewardData.contains("broadcast")) {
                // The broadcast text may hold %level% and %target%, which are filled in at
                // completion.
                reward.setBroadcast(ChatColor.translateAlternateColorCodes('&', rewardData.getString("broadcast")));
            }
            ml.setReward(reward);
        }

        return ml;
    }

    public void checkAllMilestones() {
        ServerStats stats = plugin.getProgressManager().getServerStats();

        // Every milestone is tested against the same ServerStats object, fetched once per call.
        for (Milestone milestone : milestones.values()) {
            checkMilestone(milestone, stats);
        }
    }

    private void checkMilestone(Milestone milestone, ServerStats stats) {
        String id = milestone.getId();
        MilestoneProgress progress = milestoneProgress.get(id);
        
        // Once five distinct levels are recorded, MilestoneProgress reports the max level as
        // reached and the milestone is no longer checked.
        if (progress == null || progress.isMaxLevelReached()) return;

        // The level number looked up is one above the current level. With config levels 1, 2 and
        // 4, progress halts after level 2 if getLevel returns null for 3.
        int nextLevel = progress.getNextLevel();
        MilestoneLevel level = milestone.getLevel(nextLevel);
        if (level == null) return;

        long currentProgress = getProgressValue(milestone, stats);
        // Progress is stored even when the level is not reached, so getMilestoneProgress shows the
        // latest value.
        progress.setCurrentProgress(currentProgress);

        // At most one level completes per call: with targets 100 and 200 and a stat of 250, level
        // 1 completes now and level 2 on the next call.
        if (currentProgress >= level.getTarget()) {
            completeMilestoneLevel(milestone, level, progress);
        }
    }

    private long getProgressValue(Milestone milestone, ServerStats stats) {
        String target = milestone.getTarget();

        // Branches are tested in order by substring, so the first keyword found wins;
        // "DEEPSLATE_IRON_ORE" hits the IRON_ORE branch, and a target containing both HOSTILE and
        // ANY returns hostile kills.
        if (target.contains("COBBLESTONE")) {
            return stats.getCobblestoneMined();
        } else if (target.contains("IRON_ORE")) {
            return stats.getIronOreMined();
        } else if (target.contains("GOLD_ORE")) {
            return stats.getGoldOreMined();
        } else if (target.contains("DIAMOND_ORE")) {
            return stats.getDiamondOreMined();
        } else if (target.contains("EMERALD_ORE")) {
            return stats.getEmeraldOreMined();
        } else if (target.contains("ANCIENT_DEBRIS")) {
            return stats.getAncientDebrisMined();
        } else if (target.contains("HOSTILE")) {
            return stats.getHostileMobsKilled();
        } else if (target.contains("BOSS")) {
            return stats.getBossesKilled();
        } else if (target.contains("ZOMBIE")) {
            return stats.getMobKillCount("ZOMBIE");
        } else if (target.contains("SKELETON")) {
            return stats.getMobKillCount("SKELETON");
        } else if (target.contains("ANY")) {
            // ANY selects a category-wide total instead of a specific block or mob.
            switch (milestone.getCategory()) {
                case MINING: return stats.getTotalBlocksMined();
                case BUILDING: return stats.getTotalBlocksPlaced();
                case COMBAT: return stats.getHostileMobsKilled();
                case FARMING: return stats.getCropsHarvested();
                case EXPLORATION: return stats.getDistanceTraveled();
                case CRAFTING: return stats.getItemsCrafted();
                case FISHING: return stats.getFishCaught();
                // Dividing by 1000 and then by 3600 turns milliseconds into whole hours; 5,400,000
                // gives 1.
                case PLAYTIME: return stats.getTotalPlayTime() / 1000 / 3600;
                case PLAYERS: return stats.getUniquePlayers();
                default: return 0;
            }
        } else if (target.startsWith("ZOMBIE")) {
            return stats.getMobKillCount("ZOMBIE");
        } else if (target.startsWith("SKELETON")) {
            return stats.getMobKillCount("SKELETON");
        } else if (target.startsWith("ENDER_DRAGON")) {
            return stats.getEnderDragonsKilled();
        } else if (target.startsWith("WITHER")) {
            return stats.getWithersKilled();
        }

        // Any other target yields zero, so its levels complete only if their target is zero or
        // less.
        return 0;
    }

    private void completeMilestoneLevel(Milestone milestone, MilestoneLevel level, MilestoneProgress progress) {
        // Recording the level first moves getNextLevel forward, so the next check tests the
        // following level.
        progress.completeLevel(level.getLevel());

        if (level.getReward() != null && level.getReward().getBroadcast() != null) {
            Bukkit.broadcastMessage(level.getReward().getBroadcast()
                .replace("%level%", String.valueOf(level.getLevel()))
                .replace("%target%", String.valueOf(level.getTarget())));
        }

        // Every player online at that moment gets the reward and title, whatever they contributed;
        // players who are offline get nothing from this call.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (level.getReward() != null) {
                plugin.getRewardManager().giveReward(player, level.getReward());
            }

            player.sendTitle(
                ChatColor.GREEN + "SERVER MILESTONE!",
                milestone.getName(),
                10, 70, 20
            );
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        }

        plugin.getLogger().info("Milestone completed: " + milestone.getName() + " Level " + level.getLevel());
    }

    public List<Milestone> getMilestonesByCategory(MilestoneCategory category) {
        // Returns an unmodifiable list in HashMap iteration order, which need not match config
        // order.
        return milestones.values().stream()
            .filter(m -> m.getCategory() == category)
            .toList();
    }

    public int getMilestoneCount() {
        return milestones.size();
    }

    public Collection<Milestone> getAllMilestones() {
        // Returns the map's live values view, so later loads would show through it.
        return milestones.values();
    }

    public Milestone getMilestone(String id) {
        // Returns null for an unknown id.
        return milestones.get(id);
    }

    public MilestoneProgress getMilestoneProgress(String id) {
        return milestoneProgress.get(id);
    }
}
