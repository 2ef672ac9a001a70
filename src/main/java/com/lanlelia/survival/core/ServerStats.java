/*
 * Accumulates server-wide totals: player counts, discovered biome and structure names, per-ore and
 * total block counts, kills by entity type and by boss kind, and activity totals. Counters change
 * through add and increment methods, and only uniquePlayers also has a setter; the peak is only
 * ever raised. The two discovery sets and the kill map are concurrent and returned live, so
 * callers add to them directly.
 */
package com.lanlelia.survival.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-wide counters that feed the milestones.
 */
public class ServerStats {
    /**
     * The only two counters kept as int; every running total below is a long.
     */
    private int uniquePlayers;
    private int peakConcurrentPlayers;
    /**
     * Returned live by the getters; adding a name that is already present leaves the set
     * unchanged.
     */
    private final Set<String> discoveredBiomes = ConcurrentHashMap.newKeySet();
    private final Set<String> discoveredStructures = ConcurrentHashMap.newKeySet();

    /**
     * Raised by the caller-given amount in each add method; no check stops a negative amount from
     * lowering it.
     */
    private long totalBlocksMined;
    private long totalBlocksPlaced;
    private long cobblestoneMined;
    private long ironOreMined;
    private long goldOreMined;
    private long diamondOreMined;
    private long emeraldOreMined;
    private long ancientDebrisMined;

    /**
     * Keyed by the entity type string the caller passes, so one map holds a count for every kind
     * of mob.
     */
    private final Map<String, Long> mobKills = new ConcurrentHashMap<>();
    private long bossesKilled;
    private long enderDragonsKilled;
    private long withersKilled;
    private long hostileMobsKilled;

    private long itemsCrafted;
    private long itemsEnchanted;
    private long fishCaught;
    private long distanceTraveled;
    private long animalsBred;
    private long cropsHarvested;
    private long totalPlayTime;

    public int getUniquePlayers() { return uniquePlayers; }
    public void setUniquePlayers(int uniquePlayers) { this.uniquePlayers = uniquePlayers; }
    public void incrementUniquePlayers() { uniquePlayers++; }

    public int getPeakConcurrentPlayers() { return peakConcurrentPlayers; }

    /** Raises the peak when the given count is higher. */
    public void updatePeakConcurrentPlayers(int online) { peakConcurrentPlayers = Math.max(peakConcurrentPlayers, online); }

    public Set<String> getDiscoveredBiomes() { return discoveredBiomes; }
    public Set<String> getDiscoveredStructures() { return discoveredStructures; }

    public long getTotalBlocksMined() { return totalBlocksMined; }
    public void addBlocksMined(long amount) { totalBlocksMined += amount; }
    public long getTotalBlocksPlaced() { return totalBlocksPlaced; }
    public void addBlocksPlaced(long amount) { totalBlocksPlaced += amount; }
    public long getCobblestoneMined() { return cobblestoneMined; }
    public void addCobblestoneMined(long amount) { cobblestoneMined += amount; }
    public long getIronOreMined() { return ironOreMined; }
    public void addIronOreMined(long amount) { ironOreMined += amount; }
    public long getGoldOreMined() { return goldOreMined; }
    public void addGoldOreMined(long amount) { goldOreMined += amount; }
    public long getDiamondOreMined() { return diamondOreMined; }
    public void addDiamondOreMined(long amount) { diamondOreMined += amount; }
    public long getEmeraldOreMined() { return emeraldOreMined; }
    public void addEmeraldOreMined(long amount) { emeraldOreMined += amount; }
    public long getAncientDebrisMined() { return ancientDebrisMined; }
    public void addAncientDebrisMined(long amount) { ancientDebrisMined += amount; }

    /**
     * merge starts an unseen type at 1 and adds 1 to an existing count, so three zombie kills
     * leave 3 under that key.
     */
    public void addMobKilled(String entityType) { mobKills.merge(entityType, 1L, Long::sum); }
    /**
     * A type never killed reads as 0 rather than null.
     */
    public long getMobKillCount(String entityType) { return mobKills.getOrDefault(entityType, 0L); }
    public void addBossKilled() { bossesKilled++; }
    public long getBossesKilled() { return bossesKilled; }
    public void addEnderDragonKilled() { enderDragonsKilled++; }
    public long getEnderDragonsKilled() { return enderDragonsKilled; }
    public void addWitherKilled() { withersKilled++; }
    public long getWithersKilled() { return withersKilled; }
    public void addHostileMobKilled() { hostileMobsKilled++; }
    public long getHostileMobsKilled() { return hostileMobsKilled; }

    public void addItemCrafted() { itemsCrafted++; }
    public long getItemsCrafted() { return itemsCrafted; }
    public void addItemEnchanted() { itemsEnchanted++; }
    public void addFishCaught() { fishCaught++; }
    public long getFishCaught() { return fishCaught; }
    /**
     * The int block count is widened to long before it is added to the total.
     */
    public void addDistanceTraveled(int blocks) { distanceTraveled += blocks; }
    public long getDistanceTraveled() { return distanceTraveled; }
    public void addAnimalBred() { animalsBred++; }
    public void addCropHarvested() { cropsHarvested++; }
    public long getCropsHarvested() { return cropsHarvested; }
    /**
     * Kept in milliseconds, like the per-player play time.
     */
    public void addPlayTime(long millis) { totalPlayTime += millis; }
    public long getTotalPlayTime() { return totalPlayTime; }
}
