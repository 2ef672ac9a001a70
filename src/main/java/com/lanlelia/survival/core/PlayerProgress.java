/*
 * Holds one player's counters and id-keyed progress. Scalar counters are plain fields with
 * setters, used when loading saved data, and add methods, used as events happen; the advancement
 * and quest sets and maps are concurrent collections and pending rewards a copy-on-write list, all
 * returned live so callers change them in place. The completed-advancement set and its counter
 * move together only through completeAdvancement, since setAdvancementsCompleted writes the
 * counter without touching the set.
 */
package com.lanlelia.survival.core;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One player's lifetime progress: counters, advancements, quests and pending rewards.
 * The collections are live and safe to use from the async save and chat threads.
 */
public class PlayerProgress {
    /**
     * Final identity key; every other field can change after construction.
     */
    private final UUID uuid;
    /**
     * Empty rather than null until a name is set.
     */
    private String playerName = "";
    /**
     * Kept in milliseconds, the unit addPlayTime adds.
     */
    private long totalPlayTime;
    private long lastLogin;
    private long lastDeath;
    private int advancementsCompleted;
    private int questsCompleted;

    private int blocksMined;
    private int blocksPlaced;
    private int mobsKilled;
    private int fishCaught;
    /**
     * Counted in whole blocks as an int; addDistanceTraveled adds the block count it is given.
     */
    private int distanceTraveled;
    private int cropsHarvested;
    private int animalsBred;
    private int itemsCrafted;
    private int timesEnchanted;
    private int timesSleep;
    private int itemsGivenToPlayers;
    private int timesTraded;
    private int timesMentioned;

    /**
     * Each advancement id appears at most once; completeAdvancement relies on that to count each
     * id once.
     */
    private final Set<String> completedAdvancements = ConcurrentHashMap.newKeySet();
    /**
     * An id with no entry reads as 0 through getAdvancementProgress(String).
     */
    private final Map<String, Integer> advancementProgress = new ConcurrentHashMap<>();
    private final Set<String> activeQuests = ConcurrentHashMap.newKeySet();
    private final Set<String> completedQuests = ConcurrentHashMap.newKeySet();
    /**
     * Overwritten with no clamping by setQuestProgress; an id with no entry reads as 0.
     */
    private final Map<String, Integer> questProgress = new ConcurrentHashMap<>();
    /**
     * Each write copies the backing array, and a running iteration keeps seeing the snapshot it
     * started with.
     */
    private final List<String> pendingRewards = new CopyOnWriteArrayList<>();

    public PlayerProgress(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() { return uuid; }

    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public long getTotalPlayTime() { return totalPlayTime; }
    public void setTotalPlayTime(long totalPlayTime) { this.totalPlayTime = totalPlayTime; }
    /**
     * Adds to the running total rather than replacing it; a session of 60000 ms on top of 120000
     * leaves 180000.
     */
    public void addPlayTime(long millis) { totalPlayTime += millis; }
    /** 0 until the first join has been recorded. */
    public long getLastLogin() { return lastLogin; }
    public void setLastLogin(long lastLogin) { this.lastLogin = lastLogin; }
    public long getLastDeath() { return lastDeath; }
    public void setLastDeath(long lastDeath) { this.lastDeath = lastDeath; }
    public int getAdvancementsCompleted() { return advancementsCompleted; }
    public void setAdvancementsCompleted(int advancementsCompleted) { this.advancementsCompleted = advancementsCompleted; }
    public int getQuestsCompleted() { return questsCompleted; }
    public void setQuestsCompleted(int questsCompleted) { this.questsCompleted = questsCompleted; }

    public int getBlocksMined() { return blocksMined; }
    public void setBlocksMined(int blocksMined) { this.blocksMined = blocksMined; }
    public void addBlocksMined(int amount) { blocksMined += amount; }
    public int getBlocksPlaced() { return blocksPlaced; }
    public void setBlocksPlaced(int blocksPlaced) { this.blocksPlaced = blocksPlaced; }
    public void addBlocksPlaced(int amount) { blocksPlaced += amount; }
    public int getMobsKilled() { return mobsKilled; }
    public void setMobsKilled(int mobsKilled) { this.mobsKilled = mobsKilled; }
    public void addMobKilled() { mobsKilled++; }
    public int getFishCaught() { return fishCaught; }
    public void setFishCaught(int fishCaught) { this.fishCaught = fishCaught; }
    public void addFishCaught() { fishCaught++; }
    public int getDistanceTraveled() { return distanceTraveled; }
    public void setDistanceTraveled(int distanceTraveled) { this.distanceTraveled = distanceTraveled; }
    public void addDistanceTraveled(int blocks) { distanceTraveled += blocks; }
    public int getCropsHarvested() { return cropsHarvested; }
    public void setCropsHarvested(int cropsHarvested) { this.cropsHarvested = cropsHarvested; }
    public void addCropHarvested() { cropsHarvested++; }
    public int getAnimalsBred() { return animalsBred; }
    public void setAnimalsBred(int animalsBred) { this.animalsBred = animalsBred; }
    public void addAnimalBred() { animalsBred++; }
    public int getItemsCrafted() { return itemsCrafted; }
    public void setItemsCrafted(int itemsCrafted) { this.itemsCrafted = itemsCrafted; }
    public void addItemCrafted() { itemsCrafted++; }
    public int getTimesEnchanted() { return timesEnchanted; }
    public void setTimesEnchanted(int timesEnchanted) { this.timesEnchanted = timesEnchanted; }
    public void addEnchant() { timesEnchanted++; }
    public int getTimesSleep() { return timesSleep; }
    public void setTimesSleep(int timesSleep) { this.timesSleep = timesSleep; }
    public void addSleep() { timesSleep++; }
    public int getItemsGivenToPlayers() { return itemsGivenToPlayers; }
    public void setItemsGivenToPlayers(int itemsGivenToPlayers) { this.itemsGivenToPlayers = itemsGivenToPlayers; }
    public int getTimesTraded() { return timesTraded; }
    public void setTimesTraded(int timesTraded) { this.timesTraded = timesTraded; }
    public int getTimesMentioned() { return timesMentioned; }
    public void setTimesMentioned(int timesMentioned) { this.timesMentioned = timesMentioned; }
    public void addMention() { timesMentioned++; }

    // ===== ADVANCEMENTS =====

    public Set<String> getCompletedAdvancements() { return completedAdvancements; }

    /**
     * Looks only at the set, not at the advancementsCompleted counter.
     */
    public boolean hasCompletedAdvancement(String id) { return completedAdvancements.contains(id); }

    /** Adds to the completed set, counting the advancement once. */
    public void completeAdvancement(String id) {
        // Set.add returns false for an id already present, so completing the same id twice raises
        // the counter by 1, not 2.
        if (completedAdvancements.add(id)) {
            advancementsCompleted++;
        }
    }

    public Map<String, Integer> getAdvancementProgress() { return advancementProgress; }

    /**
     * getOrDefault gives 0 for an advancement that has not been started.
     */
    public int getAdvancementProgress(String id) { return advancementProgress.getOrDefault(id, 0); }

    /**
     * merge with Integer::sum stores the amount for a new id and adds to an existing one: 3 then 2
     * gives 5, and a negative amount lowers it.
     */
    public void addAdvancementProgress(String id, int amount) { advancementProgress.merge(id, amount, Integer::sum); }

    // ===== QUESTS AND REWARDS =====

    public Set<String> getActiveQuests() { return activeQuests; }

    public Set<String> getCompletedQuests() { return completedQuests; }

    /** 0 for a quest with no progress yet. */
    public int getQuestProgress(String id) { return questProgress.getOrDefault(id, 0); }

    public void setQuestProgress(String id, int value) { questProgress.put(id, value); }

    public List<String> getPendingRewards() { return pendingRewards; }

    /**
     * True while at least one reward entry waits in the list, including duplicates of the same
     * entry.
     */
    public boolean hasPendingRewards() { return !pendingRewards.isEmpty(); }
}
