/*
 * Loads advancement categories and advancements from the advancements config once, in the
 * constructor, into three maps keyed by id, and answers lookups from them. Per-player state lives
 * in the PlayerProgress objects fetched from the progress manager on each call; this class keeps
 * none of its own. Progress flows through addProgress, which adds to a counter, plays a sound when
 * a quarter mark is crossed and calls unlockAdvancement once the target is reached.
 * unlockAdvancement checks canUnlock again, then records completion, gives any reward, plays
 * effects, and may broadcast and show a title. getMatchingAdvancements picks which advancements an
 * action of a given type and target counts toward.
 */
package com.lanlelia.survival.advancement;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.reward.Reward;
import com.lanlelia.survival.utils.EffectUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class AdvancementManager {

    private final LanleLiaPlugin plugin;
    /**
     * Filled once in the constructor; as a HashMap it keeps no config order, so getAllAdvancements
     * returns advancements in no fixed order.
     */
    private final Map<String, ServerAdvancement> advancements;
    private final Map<String, AdvancementCategory> categories;
    /**
     * Holds each category's advancement ids. Only categories declared under categories get a set,
     * so an advancement whose category is not declared there, including the default other, is
     * stored in advancements but listed under no category.
     */
    private final Map<String, Set<String>> advancementsByCategory;

    public AdvancementManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
        this.advancements = new HashMap<>();
        this.categories = new HashMap<>();
        this.advancementsByCategory = new HashMap<>();
        loadAdvancements();
    }

    private void loadAdvancements() {
        FileConfiguration config = plugin.getConfigManager().getAdvancementsConfig();

        // Load categories
        ConfigurationSection categoriesSection = config.getConfigurationSection("categories");
        if (categoriesSection != null) {
            for (String categoryId : categoriesSection.getKeys(false)) {
                ConfigurationSection categoryData = categoriesSection.getConfigurationSection(categoryId);
                if (categoryData != null) {
                    AdvancementCategory category = new AdvancementCategory(
                            categoryId,
                            ChatColor.translateAlternateColorCodes('&', categoryData.getString("name", categoryId)),
                            ChatColor.translateAlternateColorCodes('&', categoryData.getString("description", "")),
                            Material.valueOf(categoryData.getString("icon", "STONE")),
                            categoryData.getInt("slot", 0)
                    );
                    categories.put(categoryId, category);
                    advancementsByCategory.put(categoryId, new HashSet<>());
                }
            }
        }

        // Load advancements
        ConfigurationSection advancementsSection = config.getConfigurationSection("advancements");
        if (advancementsSection != null) {
            for (String advancementId : advancementsSection.getKeys(false)) {
                ConfigurationSection advData = advancementsSection.getConfigurationSection(advancementId);
                if (advData != null) {
                    ServerAdvancement advancement = parseAdvancement(advancementId, advData);
                    advancements.put(advancementId, advancement);

                    String category = advancement.getCategory();
                    if (advancementsByCategory.containsKey(category)) {
                        advancementsByCategory.get(category).add(advancementId);
                    }
                }
            }
        }

        plugin.getLogger().info("Loaded " + advancements.size() + " advancements in " + categories.size() + " categories");
    }

    private ServerAdvancement parseAdvancement(String id, ConfigurationSection data) {
        ServerAdvancement advancement = new ServerAdvancement(id);
        advancement.setName(ChatColor.translateAlternateColorCodes('&', data.getString("name", id)));
        advancement.setDescription(ChatColor.translateAlternateColorCodes('&', data.getString("description", "")));
        advancement.setCategory(data.getString("category", "other"));
        // The type must match an AdvancementType constant exactly, MINE when absent; any other
        // text throws out of the constructor like a bad icon.
        advancement.setType(AdvancementType.valueOf(data.getString("type", "MINE")));
        advancement.setTarget(data.getString("target", ""));
        // amount becomes the target counter, defaulting to 1, so an advancement without it unlocks
        // on its first counted progress.
        advancement.setTargetAmount(data.getInt("amount", 1));
        advancement.setImportance(data.getInt("importance", 1));
        advancement.setHidden(data.getBoolean("hidden", false));
        advancement.setBroadcast(data.getBoolean("broadcast", false));

        // Parse prerequisites
        List<String> prerequisites = data.getStringList("prerequisite");
        if (prerequisites != null && !prerequisites.isEmpty()) {
            advancement.setPrerequisites(prerequisites);
        }

        // Parse reward
        ConfigurationSection rewardData = data.getConfigurationSection("reward");
        if (rewardData != null) {
            advancement.setReward(parseReward(rewardData));
        }

        return advancement;
    }

    /**
     * Each field is set only when its key is present, leaving Reward's own value otherwise, and
     * each item string is passed to addItemReward one at a time.
     */
    public Reward parseReward(ConfigurationSection data) {
        Reward reward = new Reward();

        if (data.contains("xp")) {
            reward.setXp(data.getInt("xp"));
        }

        if (data.contains("money")) {
            reward.setMoney(data.getInt("money"));
        }

        if (data.contains("items")) {
            for (String itemStr : data.getStringList("items")) {
                reward.addItemReward(itemStr);
            }
        }

        if (data.contains("commands")) {
            reward.setCommands(data.getStringList("commands"));
        }

        if (data.contains("permission")) {
            reward.setPermission(data.getString("permission"));
        }

        return reward;
    }

    /**
     * Returns false for an unknown id, an already completed advancement, any unfinished
     * prerequisite, or stored progress below the target; with target 10, progress 9 gives false
     * and 10 gives true.
     */
    public boolean canUnlock(Player player, String advancementId) {
        ServerAdvancement advancement = advancements.get(advancementId);
        if (advancement == null) {
            return false;
        }

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // Check if already completed
        if (progress.hasCompletedAdvancement(advancementId)) {
            return false;
        }

        // Check prerequisites
        for (String prereq : advancement.getPrerequisites()) {
            if (!progress.hasCompletedAdvancement(prereq)) {
                return false;
            }
        }

        // Check if target reached
        int target = advancement.getTargetAmount();
        int current = progress.getAdvancementProgress(advancementId);

        return current >= target;
    }

    public void unlockAdvancement(Player player, String advancementId) {
        if (!canUnlock(player, advancementId)) {
            return;
        }

        ServerAdvancement advancement = advancements.get(advancementId);
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // Mark as completed
        progress.completeAdvancement(advancementId);

        // Give rewards
        if (advancement.getReward() != null) {
            plugin.getRewardManager().giveReward(player, advancement.getReward());
        }

        // Play effects
        EffectUtils.playAdvancementUnlock(player);

        // Broadcast if enabled
        if (advancement.isBroadcast()) {
            String message = plugin.getConfigManager().getMessagesConfig()
                    .getString("advancements.broadcast", "&e%player% &6has completed advancement: &e%advancement%");
            // The name already had its & codes turned into colors at load time; the filled-in
            // message is translated as a whole afterwards.
            message = message.replace("%player%", player.getName())
                    .replace("%advancement%", advancement.getName());
            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
        }

        // Show title for important advancements
        if (advancement.getImportance() >= 4) {
            String title = ChatColor.GOLD + "ADVANCEMENT COMPLETE!";
            String subtitle = advancement.getName();
            player.sendTitle(title, subtitle, 10, 70, 20);
        }
    }

    /**
     * Counts only while the advancement is known, not completed and all prerequisites are done, so
     * progress made before a prerequisite is finished is dropped rather than stored.
     */
    public void addProgress(Player player, String advancementId, int amount) {
        ServerAdvancement advancement = advancements.get(advancementId);
        if (advancement == null) {
            return;
        }

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // Check if already completed
        if (progress.hasCompletedAdvancement(advancementId)) {
            return;
        }

        // Check prerequisites
        for (String prereq : advancement.getPrerequisites()) {
            if (!progress.hasCompletedAdvancement(prereq)) {
                return;
            }
        }

        int target = advancement.getTargetAmount();
        int prevProgress = progress.getAdvancementProgress(advancementId);

        progress.addAdvancementProgress(advancementId, amount);

        int current = progress.getAdvancementProgress(advancementId);

        // Check for progress milestones
        if (target > 0) {
            // Thresholds use integer division, so target 10 gives 2, 5 and 7; going from 4 to 7
            // crosses both 5 and 7, but the break plays the sound once. With target 1 all three
            // are 0, so a prevProgress of 0 crosses none.
            int[] thresholds = {25, 50, 75};
            for (int threshold : thresholds) {
                int thresholdValue = (target * threshold) / 100;
                if (prevProgress < thresholdValue && current >= thresholdValue) {
                    // Just crossed a threshold
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
                    break;
                }
            }
        }

        // Check if completed
        if (current >= target) {
            // unlockAdvancement repeats the checks against the stored value before rewarding; a
            // target of 0 or below unlocks on the first accepted call.
            unlockAdvancement(player, advancementId);
        }
    }

    public Set<String> getAdvancementsByCategory(String category) {
        // Returns the stored set itself for a known category, so a caller's changes show up here;
        // an unknown id gets an immutable empty set.
        return advancementsByCategory.getOrDefault(category, Collections.emptySet());
    }

    public ServerAdvancement getAdvancement(String id) {
        return advancements.get(id);
    }

    public Collection<AdvancementCategory> getCategories() {
        // values returns a live view of the map, not a copy; getAllAdvancements below does the
        // same.
        return categories.values();
    }

    public AdvancementCategory getCategory(String id) {
        return categories.get(id);
    }

    public int getAdvancementCount() {
        return advancements.size();
    }

    public Collection<ServerAdvancement> getAllAdvancements() {
        return advancements.values();
    }

    /**
     * A completed advancement reads 100 whatever its counter. Otherwise the result is current over
     * target as a percent and is not capped, so 3 of 8 gives 37.5; a target of 0 returns 0 instead
     * of dividing by zero.
     */
    public double getProgressPercentage(Player player, String advancementId) {
        ServerAdvancement advancement = advancements.get(advancementId);
        if (advancement == null) {
            return 0.0;
        }

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        if (progress.hasCompletedAdvancement(advancementId)) {
            return 100.0;
        }

        int current = progress.getAdvancementProgress(advancementId);
        int target = advancement.getTargetAmount();

        if (target == 0) {
            return 0.0;
        }

        return (current * 100.0) / target;
    }

    public List<ServerAdvancement> getMatchingAdvancements(AdvancementType type, String target) {
        // Scans every advancement on each call, keeping those of the given type whose target
        // matches.
        return advancements.values().stream()
                .filter(adv -> adv.getType() == type)
                .filter(adv -> matchesTarget(adv.getTarget(), target))
                .collect(Collectors.toList());
    }

    /**
     * Three tests in order: the whole string equal ignoring case; any comma-separated entry,
     * trimmed, equal ignoring case, so OAK_LOG, BIRCH_LOG matches birch_log; then the whole string
     * starting with checkTarget plus a colon, which is case-sensitive, so LOG:1 matches LOG but
     * not log.
     */
    private boolean matchesTarget(String advancementTarget, String checkTarget) {
        // Check exact match
        if (advancementTarget.equalsIgnoreCase(checkTarget)) {
            return true;
        }

        // Check multiple targets (comma separated)
        if (advancementTarget.contains(",")) {
            String[] targets = advancementTarget.split(",");
            for (String t : targets) {
                if (t.trim().equalsIgnoreCase(checkTarget)) {
                    return true;
                }
            }
        }

        // Check with data values (e.g., LOG:1 matches LOG)
        if (advancementTarget.startsWith(checkTarget + ":")) {
            return true;
        }

        return false;
    }

    /**
     * Checks prerequisites only, not completion or progress, so it can return true for an
     * advancement already finished.
     */
    public boolean meetsRequirements(Player player, ServerAdvancement advancement) {
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        for (String prereq : advancement.getPrerequisites()) {
            if (!progress.hasCompletedAdvancement(prereq)) {
                return false;
            }
        }

        return true;
    }
}
