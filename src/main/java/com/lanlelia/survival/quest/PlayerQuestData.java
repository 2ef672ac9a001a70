/*
 * Holds one player's quest state: active daily, weekly and special quests, completed quest ids,
 * the times the daily and weekly sets were last generated, and reroll counters. The collections
 * are concurrent and handed out directly, so callers change them in place. The timestamps drive
 * hasDailyQuestsForToday and hasWeeklyQuestsThisWeek. Those checks use rolling 24- and 168-hour
 * windows from the last generation rather than calendar days.
 */
package com.lanlelia.survival.quest;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerQuestData {

    private final UUID uuid;
    private final Map<String, Quest> activeDailyQuests;
    private final Map<String, Quest> activeWeeklyQuests;
    /**
     * Quest does not override equals, so this set tells quests apart by object;
     * hasActiveSpecialQuest compares ids instead.
     */
    private final Set<Quest> activeSpecialQuests;
    private final Set<String> completedQuests;
    /**
     * Zero means never generated, and both window checks return false for it.
     */
    private long lastDailyGeneration;
    private long lastWeeklyGeneration;
    private int dailyRerolls;
    private int weeklyRerolls;

    public PlayerQuestData(UUID uuid) {
        this.uuid = uuid;
        this.activeDailyQuests = new ConcurrentHashMap<>();
        this.activeWeeklyQuests = new ConcurrentHashMap<>();
        this.activeSpecialQuests = ConcurrentHashMap.newKeySet();
        this.completedQuests = ConcurrentHashMap.newKeySet();
        this.lastDailyGeneration = 0;
        this.lastWeeklyGeneration = 0;
        this.dailyRerolls = 0;
        this.weeklyRerolls = 0;
    }

    public UUID getUuid() { return uuid; }

    public Map<String, Quest> getActiveDailyQuests() { return activeDailyQuests; }

    public Map<String, Quest> getActiveWeeklyQuests() { return activeWeeklyQuests; }

    public Set<Quest> getActiveSpecialQuests() { return activeSpecialQuests; }

    public Set<String> getCompletedQuests() { return completedQuests; }

    public long getLastDailyGeneration() { return lastDailyGeneration; }

    public void setLastDailyGeneration(long lastDailyGeneration) { this.lastDailyGeneration = lastDailyGeneration; }

    public long getLastWeeklyGeneration() { return lastWeeklyGeneration; }

    public void setLastWeeklyGeneration(long lastWeeklyGeneration) { this.lastWeeklyGeneration = lastWeeklyGeneration; }

    public boolean hasDailyQuestsForToday() {
        if (lastDailyGeneration == 0) return false;
        // Elapsed time is truncated to whole hours, so 23 hours 59 minutes counts as 23 and still
        // falls inside the window.
        long hoursSinceGen = (System.currentTimeMillis() - lastDailyGeneration) / (1000 * 60 * 60);
        return hoursSinceGen < 24;
    }

    public boolean hasWeeklyQuestsThisWeek() {
        if (lastWeeklyGeneration == 0) return false;
        long hoursSinceGen = (System.currentTimeMillis() - lastWeeklyGeneration) / (1000 * 60 * 60);
        // 168 hours is seven days; a set generated 6 days 23 hours ago still counts.
        return hoursSinceGen < 168;
    }

    public boolean hasActiveSpecialQuest(String questId) {
        // Scans linearly and matches by id rather than by object.
        return activeSpecialQuests.stream().anyMatch(q -> q.getId().equals(questId));
    }

    public boolean hasCompletedQuest(String questId) { return completedQuests.contains(questId); }

    public void addActiveSpecialQuest(Quest quest) { activeSpecialQuests.add(quest); }

    public void markQuestComplete(String questId) { completedQuests.add(questId); }

    public int getDailyRerolls() { return dailyRerolls; }

    public void incrementDailyRerolls() { dailyRerolls++; }

    public void resetDailyRerolls() { dailyRerolls = 0; }

    public int getWeeklyRerolls() { return weeklyRerolls; }

    public void incrementWeeklyRerolls() { weeklyRerolls++; }

    public void resetWeeklyRerolls() { weeklyRerolls = 0; }

    public int getTotalActiveQuests() {
        // Counts active entries only; completed quest ids are not included.
        return activeDailyQuests.size() + activeWeeklyQuests.size() + activeSpecialQuests.size();
    }
}
