/*
 * Turns gameplay events into progress for players, server-wide statistics, advancements and
 * quests. Every handler runs at MONITOR priority and skips cancelled events. Most handlers follow
 * one path: fetch the acting player's PlayerProgress and the shared ServerStats from the progress
 * manager, bump counters, credit each advancement that the advancement manager matches for an
 * AdvancementType and key and whose requirements the player meets, then pass a key to the quest
 * manager. Keys are material or entity type names or fixed category strings such as "ANY",
 * "HOSTILE", "TOOL", "FISH", "WALK", "BREED" and "SLEEP". The only state kept here is the
 * per-player leftover walking distance.
 */
package com.lanlelia.survival.listeners;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.advancement.AdvancementType;
import com.lanlelia.survival.advancement.ServerAdvancement;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.core.ServerStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listens for game events that trigger advancement progress.
 * Handles mining, building, killing, crafting, enchanting, and more.
 */
public class AdvancementListener implements Listener {

    /**
     * Source of the progress, advancement and quest managers, looked up afresh on every event.
     */
    private final LanleLiaPlugin plugin;
    /** Each player's walked distance short of a whole block, carried to the next move. */
    private final Map<UUID, Double> walkedDistance = new HashMap<>();

    public AdvancementListener(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  MINING — BlockBreakEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Material blockType = event.getBlock().getType();

        // Both records are fetched per event, so a single break adds one to the player's own count
        // and one to the server-wide total.
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        // Update basic mining counters
        progress.addBlocksMined(1);
        stats.addBlocksMined(1L);

        // Track specific ore types for server advancements
        String mat = blockType.name();
        // Plain ores and other blocks keep their name, for example "STONE" stays "STONE", while
        // "DEEPSLATE_IRON_ORE" becomes "IRON_ORE".
        String oreKey = normaliseBlockName(mat);

        // No default branch, so blocks outside these cases only reach the general totals above;
        // STONE, DEEPSLATE and COBBLED_DEEPSLATE all feed the cobblestone counter, and each
        // deepslate ore feeds the same counter as its plain ore.
        switch (blockType) {
            case COBBLESTONE, STONE, DEEPSLATE, COBBLED_DEEPSLATE -> stats.addCobblestoneMined(1L);
            case IRON_ORE, DEEPSLATE_IRON_ORE -> stats.addIronOreMined(1L);
            case GOLD_ORE, DEEPSLATE_GOLD_ORE -> stats.addGoldOreMined(1L);
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE -> stats.addDiamondOreMined(1L);
            case EMERALD_ORE, DEEPSLATE_EMERALD_ORE -> stats.addEmeraldOreMined(1L);
            case ANCIENT_DEBRIS -> stats.addAncientDebrisMined(1L);
        }

        // ── Check player advancements for MINE type ─────────────────────────
        // Match the raw material name and, for deepslate ores, the name without the DEEPSLATE_ prefix
        for (String mineMaterial : mat.equals(oreKey) ? new String[]{mat} : new String[]{mat, oreKey}) {
            // For DEEPSLATE_DIAMOND_ORE the outer loop runs twice, once with that name and once
            // with "DIAMOND_ORE", so advancements keyed on the plain ore also advance from the
            // deepslate variant; plain blocks run it once.
            List<ServerAdvancement> mineAdvancements = plugin.getAdvancementManager()
                    .getMatchingAdvancements(AdvancementType.MINE, mineMaterial);
            for (ServerAdvancement adv : mineAdvancements) {
                if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                    plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
                }
            }
        }
        // Also check "ANY" mine advancements
        List<ServerAdvancement> anyMine = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.MINE, "ANY");
        // "ANY" advancements are credited on every break in addition to the specific matches
        // above, so one block can advance both kinds.
        for (ServerAdvancement adv : anyMine) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }

        // Quest progress
        plugin.getQuestManager().addProgress(player, mat, 1);
        // The plain name is only sent when it differs from the raw name, so a plain ore is not
        // counted twice for quests.
        if (!oreKey.equals(mat)) {
            plugin.getQuestManager().addProgress(player, oreKey, 1);
        }
    }

    /**
     * Converts deepslate ore names to their plain ore names,
     * e.g. "DEEPSLATE_DIAMOND_ORE" → "DIAMOND_ORE". Other names are returned unchanged.
     */
    private String normaliseBlockName(String name) {
        // Strip DEEPSLATE_ prefix for ores
        if (name.startsWith("DEEPSLATE_") && name.endsWith("_ORE")) {
            // Cuts the 10-character prefix and keeps the "_ORE" suffix; names like DEEPSLATE_TILES
            // fail the suffix test and come back unchanged.
            return name.substring("DEEPSLATE_".length());
        }
        return name;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  BUILDING — BlockPlaceEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        Material placedMat = event.getBlockPlaced().getType();

        // Same lookup pattern as mining: player record and server totals are each credited once
        // per placement.
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        progress.addBlocksPlaced(1);
        stats.addBlocksPlaced(1L);

        // Structure detection (beacon, conduit, etc.)
        if (isStructureBlock(placedMat)) {
            // Placing any of these four materials records it as a discovered structure.
            stats.getDiscoveredStructures().add(placedMat.name());
        }

        // Check BUILD advancements
        List<ServerAdvancement> buildAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.BUILD, placedMat.name());
        // Specific BUILD advancements match the exact material name, with no deepslate handling as
        // used for mining.
        for (ServerAdvancement adv : buildAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }
        // "ANY" build
        buildAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.BUILD, "ANY");
        // "ANY" build advancements are credited on every placement alongside any specific match.
        for (ServerAdvancement adv : buildAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }

        // The quest key is the raw material name of the placed block.
        plugin.getQuestManager().addProgress(player, placedMat.name(), 1);
    }

    /**
     * Compares by identity against four fixed materials; any other material returns false.
     */
    private boolean isStructureBlock(Material mat) {
        return mat == Material.BEACON
            || mat == Material.CONDUIT
            || mat == Material.TRIDENT
            || mat == Material.HOPPER;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  COMBAT — EntityDeathEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        // Bukkit's getKiller is null for deaths not credited to a player, such as environmental
        // deaths or mob-on-mob kills.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return; // only count player kills

        Entity entity = event.getEntity();
        // The enum name, such as "ZOMBIE", is the single key used for stats, KILL advancements and
        // quests below.
        String entityType = entity.getType().name();

        PlayerProgress progress = plugin.getProgressManager().getProgress(killer);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        progress.addMobKilled();
        // The player counter is untyped, while the server counter is told which entity type died.
        stats.addMobKilled(entityType);

        // Track bosses
        if (isBoss(entity)) {
            // All five boss types raise the boss total, but only the ender dragon and wither have
            // their own counters; elder guardian, warden and ravager are counted only in the
            // total.
            stats.addBossKilled();
            if (entity.getType() == EntityType.ENDER_DRAGON) {
                stats.addEnderDragonKilled();
            } else if (entity.getType() == EntityType.WITHER) {
                stats.addWitherKilled();
            }
        }

        // Check KILL advancements (exact type match)
        List<ServerAdvancement> killAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.KILL, entityType);
        // Exact match on the entity type name, so "ZOMBIE" advancements ignore HUSK or DROWNED
        // kills.
        for (ServerAdvancement adv : killAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(killer, adv)) {
                plugin.getAdvancementManager().addProgress(killer, adv.getId(), 1);
            }
        }

        // Also check "HOSTILE" category
        if (isHostileMob(entity)) {
            // A zombie kill credits both the "ZOMBIE" and "HOSTILE" advancement lists and raises
            // the hostile counter; types outside isHostileMob, such as SLIME, get only the exact
            // match.
            stats.addHostileMobKilled();
            killAdvancements = plugin.getAdvancementManager()
                    .getMatchingAdvancements(AdvancementType.KILL, "HOSTILE");
            for (ServerAdvancement adv : killAdvancements) {
                if (plugin.getAdvancementManager().meetsRequirements(killer, adv)) {
                    plugin.getAdvancementManager().addProgress(killer, adv.getId(), 1);
                }
            }
        }

        // Quests receive only the exact type name, never the "HOSTILE" key.
        plugin.getQuestManager().addProgress(killer, entityType, 1);
    }

    /**
     * Fixed list of five types; a type counts as a boss only if listed here.
     */
    private boolean isBoss(Entity entity) {
        return entity.getType() == EntityType.ENDER_DRAGON
            || entity.getType() == EntityType.WITHER
            || entity.getType() == EntityType.ELDER_GUARDIAN
            || entity.getType() == EntityType.WARDEN
            || entity.getType() == EntityType.RAVAGER;
    }

    /**
     * Hostility is decided by this fixed list of entity types, not by any property of the entity.
     */
    private boolean isHostileMob(Entity entity) {
        EntityType type = entity.getType();
        return type == EntityType.ZOMBIE
            || type == EntityType.SKELETON
            || type == EntityType.SPIDER
            || type == EntityType.CAVE_SPIDER
            || type == EntityType.CREEPER
            || type == EntityType.ENDERMAN
            || type == EntityType.WITCH
            || type == EntityType.PHANTOM
            || type == EntityType.BLAZE
            || type == EntityType.GHAST
            || type == EntityType.WITHER_SKELETON
            || type == EntityType.MAGMA_CUBE
            || type == EntityType.DROWNED
            || type == EntityType.HUSK
            || type == EntityType.STRAY
            || type == EntityType.PIGLIN_BRUTE
            || type == EntityType.ENDERMITE
            || type == EntityType.SHULKER
            || type == EntityType.BREEZE;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  CRAFTING — CraftItemEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCraftItem(CraftItemEvent event) {
        // Pattern-matching instanceof both filters out non-player clickers and binds the player
        // for the rest of the method.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Uses the recipe's result rather than the inventory, so the key and amount are the
        // recipe's declared output, for example "OAK_PLANKS" with amount 4.
        ItemStack result = event.getRecipe().getResult();
        String craftedItem = result.getType().name();

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        int amount = result.getAmount();
        // These counters count crafts, not items: crafting planks from one log adds 1 here but 4
        // to CRAFT advancements and quests.
        progress.addItemCrafted();
        stats.addItemCrafted();

        // Check CRAFT advancements
        List<ServerAdvancement> craftAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.CRAFT, craftedItem);
        for (ServerAdvancement adv : craftAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                // Specific CRAFT advancements advance by the recipe's output amount.
                plugin.getAdvancementManager().addProgress(player, adv.getId(), amount);
            }
        }

        // Check tool category
        if (isTool(result.getType())) {
            // The "TOOL" category advances by 1 per craft, whatever the output amount.
            craftAdvancements = plugin.getAdvancementManager()
                    .getMatchingAdvancements(AdvancementType.CRAFT, "TOOL");
            for (ServerAdvancement adv : craftAdvancements) {
                if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                    plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
                }
            }
        }

        plugin.getQuestManager().addProgress(player, craftedItem, amount);
    }

    /**
     * Suffix matching: "_AXE" matches both IRON_AXE and IRON_PICKAXE, and "BOW" already covers
     * CROSSBOW, so DIAMOND_PICKAXE or CROSSBOW return true while STICK returns false.
     */
    private boolean isTool(Material mat) {
        String name = mat.name();
        return name.endsWith("_PICKAXE") || name.endsWith("_AXE")
            || name.endsWith("_SHOVEL") || name.endsWith("_HOE")
            || name.endsWith("_SWORD") || name.endsWith("BOW")
            || name.endsWith("FISHING_ROD") || name.endsWith("CROSSBOW");
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  ENCHANTING — EnchantItemEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEnchantItem(EnchantItemEvent event) {
        // Bukkit supplies the enchanting player directly, so no instanceof check is needed here.
        Player player = event.getEnchanter();
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        progress.addEnchant();
        stats.addItemEnchanted();

        // Only the "ANY" key is looked up; neither the item nor the chosen enchantments affect
        // which advancements advance.
        List<ServerAdvancement> enchantAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.ENCHANT, "ANY");
        for (ServerAdvancement adv : enchantAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }

        // Quests get both "ENCHANT" and "ANY", so a quest keyed on "ANY" advances on every
        // enchant.
        plugin.getQuestManager().addProgress(player, "ENCHANT", 1);
        plugin.getQuestManager().addProgress(player, "ANY", 1);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  FISHING — PlayerFishEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent event) {
        // Every other fishing state, such as casting, a bite or reeling in empty, is ignored, so
        // each catch counts once.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;

        Player player = event.getPlayer();
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        progress.addFishCaught();
        stats.addFishCaught();

        // Fishing progress is filed under the COLLECT type with the fixed key "FISH".
        List<ServerAdvancement> fishAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.COLLECT, "FISH");
        for (ServerAdvancement adv : fishAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }

        plugin.getQuestManager().addProgress(player, "FISH", 1);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  DISTANCE TRAVELLED — PlayerMoveEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Straight-line distance between the two positions; a pure head turn gives 0 and only
        // grows nothing but the carried fraction.
        double moved = event.getFrom().distance(event.getTo());
        if (moved > 100) return; // Ignore teleports (large jumps)

        // Whole blocks walked so far are counted; the fraction is carried to the next move
        double walked = walkedDistance.getOrDefault(player.getUniqueId(), 0.0) + moved;
        // Example: a carry of 0.7 plus a move of 0.6 gives 1.3, so 1 block is credited and 0.3 is
        // stored; a following move of 0.2 gives 0.5, which is stored and credits nothing.
        int distance = (int) walked;
        // The remainder is saved before the early return so that many small moves still add up to
        // whole blocks.
        walkedDistance.put(player.getUniqueId(), walked - distance);
        if (distance == 0) return;

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        progress.addDistanceTraveled(distance);
        stats.addDistanceTraveled(distance);

        // The "WALK" key is used for any reported movement under the teleport limit; how the
        // player moved is not checked.
        List<ServerAdvancement> travelAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.TRAVEL, "WALK");
        for (ServerAdvancement adv : travelAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                // Advances by the whole blocks credited in this event, not by 1.
                plugin.getAdvancementManager().addProgress(player, adv.getId(), distance);
            }
        }

        plugin.getQuestManager().addProgress(player, "WALK", distance);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  ANIMAL BREEDING — EntityBreedEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityBreed(EntityBreedEvent event) {
        // A null or non-player breeder fails the instanceof test, so only player-caused breeding
        // counts.
        if (!(event.getBreeder() instanceof Player player)) return;

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        ServerStats stats = plugin.getProgressManager().getServerStats();

        progress.addAnimalBred();
        stats.addAnimalBred();

        List<ServerAdvancement> breedAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.COLLECT, "BREED");
        for (ServerAdvancement adv : breedAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }

        // The quest key comes from the bred entity, for example "COW", and the generic "BREED" key
        // is sent as well.
        plugin.getQuestManager().addProgress(player, event.getEntity().getType().name(), 1);
        plugin.getQuestManager().addProgress(player, "BREED", 1);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  SLEEPING — PlayerBedEnterEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerSleep(PlayerBedEnterEvent event) {
        Player player = event.getPlayer();
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);
        // Sleeping only updates the player's record; there is no server-wide counter for it.
        progress.addSleep();

        // Sleep advancements use the SPECIAL type with the fixed key "SLEEP".
        List<ServerAdvancement> sleepAdvancements = plugin.getAdvancementManager()
                .getMatchingAdvancements(AdvancementType.SPECIAL, "SLEEP");
        for (ServerAdvancement adv : sleepAdvancements) {
            if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
            }
        }

        plugin.getQuestManager().addProgress(player, "SLEEP", 1);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  CHAT — AsyncPlayerChatEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        String message = event.getMessage();

        // Check if the message contains a player name (mention detection)
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Case-sensitive substring test, so a player named "Sam" is credited when "Samuel" is
            // typed, the sender can mention themselves, and several mentions in one message count
            // once per player.
            if (message.contains(online.getName())) {
                plugin.getProgressManager().getProgress(online).addMention();
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  ITEM DROP — PlayerDropItemEvent
    // ─────────────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
    }
}
