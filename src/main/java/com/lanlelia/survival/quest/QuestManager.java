package com.lanlelia.survival.quest;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.advancement.AdvancementType;
import com.lanlelia.survival.core.PlayerProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Loads the quest definitions and keeps each online player's daily, weekly and special quests.
 * Progress is kept per quest id in the player's progress; the active ids are kept there too, so a
 * player who rejoins within the window gets the same quests back.
 */
public class QuestManager {

    private final LanleLiaPlugin plugin;
    /** Definitions by id, in file order. */
    private final Map<String, Quest> quests = new LinkedHashMap<>();
    private final Map<UUID, PlayerQuestData> playerData = new ConcurrentHashMap<>();
    /** When each special quest was accepted, keyed "uuid:questId"; kept in memory only. */
    private final Map<String, Long> acceptedAt = new ConcurrentHashMap<>();

    public QuestManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
        loadQuests();
    }

    private void loadQuests() {
        FileConfiguration config = plugin.getConfigManager().getQuestsConfig();
        // One section per quest type: daily, weekly, special
        for (QuestType type : QuestType.values()) {
            ConfigurationSection section = config.getConfigurationSection(type.name().toLowerCase());
            if (section == null) continue;
            for (String id : section.getKeys(false)) {
                ConfigurationSection data = section.getConfigurationSection(id);
                Quest quest = new Quest(id, type);
                quest.setName(ChatColor.translateAlternateColorCodes('&', data.getString("name", id)));
                quest.setDescription(ChatColor.translateAlternateColorCodes('&', data.getString("description", "")));
                // valueOf throws IllegalArgumentException for a type that is not an
                // AdvancementType constant. The exception escapes the constructor, so loading
                // stops.
                quest.setActionType(AdvancementType.valueOf(data.getString("type", "MINE")));
                quest.setTarget(data.getString("target", ""));
                quest.setTargetAmount(data.getInt("amount", 1));
                // The duration is in hours, and 0 means no limit (see refreshExpiredQuests).
                quest.setDuration(data.getLong("duration", 0));
                quest.setBroadcast(data.getBoolean("broadcast", false));
                quest.setHidden(data.getBoolean("hidden", false));
                ConfigurationSection reward = data.getConfigurationSection("reward");
                if (reward != null) {
                    // Rewards are parsed by the advancement manager, which must already exist when
                    // this constructor runs.
                    quest.setReward(plugin.getAdvancementManager().parseReward(reward));
                }
                // Daily and weekly quests are generated from their definition; specials are accepted.
                if (type != QuestType.SPECIAL) quest.setGeneratedFrom(id);
                // Ids share one map across all types, so a later section's quest replaces an
                // earlier one with the same id.
                quests.put(id, quest);
            }
        }
        plugin.getLogger().info("Loaded " + quests.size() + " quests");
    }

    public int getQuestCount() {
        return quests.size();
    }

    public List<Quest> getSpecialQuests() {
        // Stream.toList returns an unmodifiable list.
        return quests.values().stream().filter(q -> q.getType() == QuestType.SPECIAL).toList();
    }

    /** The player's quest data, read from the database (or new) on first use. */
    public PlayerQuestData getPlayerData(Player player) {
        // While the entry exists, load runs at most once per player.
        return playerData.computeIfAbsent(player.getUniqueId(), uuid -> load(player));
    }

    private PlayerQuestData load(Player player) {
        PlayerQuestData data = plugin.getDatabaseManager().loadPlayerQuestData(player.getUniqueId());
        if (data == null) data = new PlayerQuestData(player.getUniqueId());
        // This may load the player's progress as well, so progress is always present before active
        // ids are read from it.
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // Restore the active quests; an id no longer in the quests file is skipped.
        for (String id : progress.getActiveQuests()) {
            Quest def = quests.get(id);
            if (def == null) continue;
            switch (def.getType()) {
                case DAILY -> data.getActiveDailyQuests().put(id, def);
                case WEEKLY -> data.getActiveWeeklyQuests().put(id, def);
                case SPECIAL -> {
                    data.addActiveSpecialQuest(def);
                    // The accept time is kept only in memory. After a restart the duration counts
                    // again from this load, and putIfAbsent keeps any time already recorded.
                    acceptedAt.putIfAbsent(player.getUniqueId() + ":" + id, System.currentTimeMillis());
                }
            }
            // Quest progress is not saved, so a done quest is shown as done again.
            if (data.hasCompletedQuest(id)) progress.setQuestProgress(id, def.getTargetAmount());
        }
        return data;
    }

    public void generateDailyQuests(Player player) {
        PlayerQuestData data = getPlayerData(player);
        // Once today's quests exist this returns without touching them. The time is stamped only
        // after the new set is made.
        if (data.hasDailyQuestsForToday()) return;
        generate(player, data, data.getActiveDailyQuests(), QuestType.DAILY, "quests.daily-count");
        data.setLastDailyGeneration(System.currentTimeMillis());
    }

    public void generateWeeklyQuests(Player player) {
        PlayerQuestData data = getPlayerData(player);
        if (data.hasWeeklyQuestsThisWeek()) return;
        generate(player, data, data.getActiveWeeklyQuests(), QuestType.WEEKLY, "quests.weekly-count");
        data.setLastWeeklyGeneration(System.currentTimeMillis());
    }

    /** Replaces the pool with the configured number of random quests of that type, each at 0. */
    private void generate(Player player, PlayerQuestData data, Map<String, Quest> pool, QuestType type, String countKey) {
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        // Only this pool's old ids are removed, so active quests of the other types stay.
        progress.getActiveQuests().removeAll(pool.keySet());
        pool.clear();

        // The list is copied into an ArrayList because toList is unmodifiable and shuffle needs a
        // mutable list.
        List<Quest> candidates = new ArrayList<>(quests.values().stream().filter(q -> q.getType() == type).toList());
        Collections.shuffle(candidates);
        // A missing count key reads as 0 and gives no quests. A count above the pool size is cut
        // to it, so 5 wanted with 3 defined gives 3.
        int count = Math.min(plugin.getConfigManager().getMainConfig().getInt(countKey), candidates.size());
        for (Quest def : candidates.subList(0, count)) {
            pool.put(def.getId(), def);
            progress.getActiveQuests().add(def.getId());
            progress.setQuestProgress(def.getId(), 0);
            // Clearing the done mark lets a quest drawn again be completed again.
            data.getCompletedQuests().remove(def.getId());
        }
    }

    /**
     * Advances every active, unfinished quest whose target names the key (ignoring case; a
     * comma-separated target names several), up to its amount, and completes it on reaching it.
     */
    public void addProgress(Player player, String target, int amount) {
        PlayerQuestData data = getPlayerData(player);
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        List<Quest> active = new ArrayList<>(data.getActiveDailyQuests().values());
        active.addAll(data.getActiveWeeklyQuests().values());
        active.addAll(data.getActiveSpecialQuests());

        for (Quest quest : active) {
            // Done quests are skipped, so a quest completes and pays only once until it is
            // generated again.
            if (data.hasCompletedQuest(quest.getId()) || !matchesTarget(quest.getTarget(), target)) continue;
            // Progress is capped at the amount. With an amount of 10 and progress of 8, adding 5
            // stores 10, not 13.
            int current = Math.min(quest.getTargetAmount(), progress.getQuestProgress(quest.getId()) + amount);
            progress.setQuestProgress(quest.getId(), current);
            if (current >= quest.getTargetAmount()) {
                completeQuest(player, data, progress, quest);
            }
        }
    }

    private boolean matchesTarget(String questTarget, String key) {
        // For example, a target of "OAK_LOG, birch_log" matches the key "BIRCH_LOG", because
        // entries are trimmed and case is ignored.
        for (String t : questTarget.split(",")) {
            if (t.trim().equalsIgnoreCase(key)) return true;
        }
        return false;
    }

    private void completeQuest(Player player, PlayerQuestData data, PlayerProgress progress, Quest quest) {
        // The completion is recorded both in the quest data and in the player's progress, and the
        // counter is raised once per completion.
        data.markQuestComplete(quest.getId());
        progress.getCompletedQuests().add(quest.getId());
        progress.setQuestsCompleted(progress.getQuestsCompleted() + 1);

        if (quest.getReward() != null) {
            plugin.getRewardManager().giveReward(player, quest.getReward());
        }
        player.sendMessage(ChatColor.GREEN + "Quest completed: " + quest.getName());
        if (quest.isBroadcast()) {
            Bukkit.broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.GOLD
                    + " has completed quest: " + quest.getName());
        }
    }

    /** False for an unknown id, or a special quest that is active or done; else it becomes active. */
    public boolean acceptSpecialQuest(Player player, String questId) {
        Quest def = quests.get(questId);
        PlayerQuestData data = getPlayerData(player);
        if (def == null || def.getType() != QuestType.SPECIAL
                || data.hasActiveSpecialQuest(questId) || data.hasCompletedQuest(questId)) {
            return false;
        }
        data.addActiveSpecialQuest(def);
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        progress.getActiveQuests().add(questId);
        progress.setQuestProgress(questId, 0);
        // This time is what refreshExpiredQuests measures a special quest's duration against.
        acceptedAt.put(player.getUniqueId() + ":" + questId, System.currentTimeMillis());
        return true;
    }

    /**
     * Generates new daily or weekly quests for online players whose window has passed, and drops
     * special quests whose duration (hours, 0 = no limit) has passed since they were accepted.
     */
    public void refreshExpiredQuests() {
        long now = System.currentTimeMillis();
        // Only online players are checked. An offline player's quests are looked at again once
        // they are online at a later refresh.
        for (Player player : Bukkit.getOnlinePlayers()) {
            generateDailyQuests(player);
            generateWeeklyQuests(player);

            PlayerProgress progress = plugin.getProgressManager().getProgress(player);
            for (Quest quest : getPlayerData(player).getActiveSpecialQuests()) {
                String key = player.getUniqueId() + ":" + quest.getId();
                // Each hour is 3,600,000 ms, so a 24-hour quest expires 86,400,000 ms after it was
                // accepted.
                if (quest.getDuration() > 0 && now - acceptedAt.get(key) >= quest.getDuration() * 3_600_000L) {
                    getPlayerData(player).getActiveSpecialQuests().remove(quest);
                    progress.getActiveQuests().remove(quest.getId());
                    acceptedAt.remove(key);
                }
            }
        }
    }

    /** Saves every loaded player's quest data. */
    public void saveAll() {
        for (PlayerQuestData data : playerData.values()) {
            plugin.getDatabaseManager().savePlayerQuestData(data);
        }
    }

    /** Saves and drops one player's quest data. */
    public void unload(UUID uuid) {
        // The entry is removed before saving. A later getPlayerData reloads it from the database.
        plugin.getDatabaseManager().savePlayerQuestData(playerData.remove(uuid));
    }

    public void shutdown() {
        saveAll();
    }
}
