/*
 * Builds the plugin's chest-style progression menus and turns clicks in them into navigation or
 * special-quest acceptance. Each open method creates a 54-slot inventory tagged with a MenuHolder
 * that names the menu, and for advancement categories also carries the category id. It fills the
 * inventory from the managers reached through the plugin, then opens it for the player.
 * onInventoryClick recognises these inventories by their holder, cancels the click and dispatches
 * on the menu type to a handler that usually opens another freshly built menu. Slot numbers used
 * when placing buttons must match the slots the click handlers test.
 */
package com.lanlelia.survival.gui;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.advancement.AdvancementCategory;
import com.lanlelia.survival.advancement.ServerAdvancement;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.milestone.Milestone;
import com.lanlelia.survival.milestone.MilestoneCategory;
import com.lanlelia.survival.milestone.MilestoneLevel;
import com.lanlelia.survival.milestone.MilestoneProgress;
import com.lanlelia.survival.quest.PlayerQuestData;
import com.lanlelia.survival.quest.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * GUIManager — builds all inventory menus and handles clicks in them.
 *
 *   • Every menu is an Inventory with its own slot layout.
 *   • MenuHolder stores enough context to know which menu is open on click.
 *
 * To add a new menu:
 *   1. Add a method openMyMenu(Player) that creates the Inventory.
 *   2. Add a handler method called from the switch in onInventoryClick.
 */
public class GUIManager implements Listener {

    /**
     * Gives access to the progress, advancement, quest, milestone and reward managers. Every menu
     * reads live data through it each time it opens, so a menu shows state as of the moment it was
     * built and does not update while open.
     */
    private final LanleLiaPlugin plugin;

    public GUIManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    // =========================================================================
    //  MAIN MENU  (54 slots — 6 rows)
    // =========================================================================

    public void openMainMenu(Player player) {
        // The MenuHolder tag is what onInventoryClick checks. An inventory created without one is
        // not treated as a menu, and its clicks are not cancelled.
        Inventory inv = Bukkit.createInventory(
                new MenuHolder("main"), 54,
                ChatColor.translateAlternateColorCodes('&', "&8&lServer Progression"));

        // Border panes go in first and the buttons, all in inner slots, are placed over the frame.
        // With 54 slots the frame is rows 0 and 5 plus columns 0 and 8.
        fillBorder(inv);

        // Fetched once and reused for the advancement count and the rewards lore below.
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // ── Row 2: Primary feature hub buttons ──────────────────────────────
        // Advancements (left-center)
        inv.setItem(20, createItem(Material.DIAMOND_PICKAXE,
                "&b&lAdvancements",
                "&7Complete challenges to earn",
                "&7exclusive rewards.",
                "",
                "&aCompleted: &f" + progress.getAdvancementsCompleted() +
                        " &7/ &f" + plugin.getAdvancementManager().getAdvancementCount(),
                "",
                "&eClick to open!"));

        // Quests (center)
        inv.setItem(22, createItem(Material.WRITABLE_BOOK,
                "&e&lQuests",
                "&7Daily & Weekly quests reset",
                "&7automatically for fresh content.",
                "",
                "&aDaily: &f" + plugin.getQuestManager().getPlayerData(player).getActiveDailyQuests().size() +
                        "  &bWeekly: &f" + plugin.getQuestManager().getPlayerData(player).getActiveWeeklyQuests().size(),
                "",
                "&eClick to open!"));

        // Milestones (right-center)
        inv.setItem(24, createItem(Material.DRAGON_HEAD,
                "&5&lMilestones",
                "&7Server-wide goals every player",
                "&7contributes toward together!",
                "",
                "&aLoaded: &f" + plugin.getMilestoneManager().getMilestoneCount() + " milestones",
                "",
                "&eClick to open!"));

        // ── Row 3: Meta/info buttons ─────────────────────────────────────────
        // Stats (under Advancements)
        inv.setItem(29, createItem(Material.PLAYER_HEAD,
                "&a&lYour Stats",
                "&7View personal statistics",
                "&7and lifetime progress.",
                "",
                "&eClick to open!"));

        // Rewards
        String rewardLore = progress.hasPendingRewards()
                ? "&6" + progress.getPendingRewards().size() + " &7reward(s) waiting!"
                : "&7No pending rewards.";
        // The lore shows the pending count when hasPendingRewards is true, for example "3
        // reward(s) waiting!" for three entries. Clicking this slot opens openRewardsMenu through
        // handleMainMenuClick.
        inv.setItem(31, createItem(Material.CHEST,
                "&6&lRewards",
                rewardLore,
                "",
                "&eClick to claim!"));

        // Leaderboard hint (right)
        inv.setItem(33, createItem(Material.GOLD_INGOT,
                "&8&lLeaderboards",
                "&7See top players on the server.",
                "",
                "&7(Coming soon)"));

        // Opening a new inventory replaces whatever menu the player had open. Slots 20, 22, 24, 29
        // and 31 are the ones handleMainMenuClick reacts to; slot 33 has no case there, so clicks
        // on it do nothing.
        player.openInventory(inv);
    }

    // =========================================================================
    //  ADVANCEMENTS MENU
    // =========================================================================

    public void openAdvancementsMenu(Player player) {
        // Tagged "advancements"; handleAdvancementsMenuClick maps clicks back to categories by
        // comparing the clicked slot with each category's getSlot.
        Inventory inv = Bukkit.createInventory(
                new MenuHolder("advancements"), 54,
                ChatColor.DARK_GRAY + "Server Advancements");

        fillBorder(inv);

        // Category tiles are positioned by each category's slot.
        for (AdvancementCategory category : plugin.getAdvancementManager().getCategories()) {
            // Count completion for this category
            int completed = 0;
            // A category with a null id keeps total at 0, which makes buildProgressBar return an
            // empty grey bar with no percentage.
            int total = 0;
            String catId = category.getId();
            if (catId != null) {
                for (String advId : plugin.getAdvancementManager().getAdvancementsByCategory(catId)) {
                    total++;
                    // The count is the number of ids listed for the category that the player has
                    // completed. For example, 3 done of 8 listed gives "3 / 8 completed" and a bar
                    // with 4 of 10 cells filled.
                    if (plugin.getProgressManager().getProgress(player).hasCompletedAdvancement(advId)) {
                        completed++;
                    }
                }
            }

            // Progress bar approximation using chars
            String bar = buildProgressBar(completed, total, 10);

            // The category name and description pass through createItem, so &-colour codes in them
            // are translated here.
            ItemStack item = createItem(category.getIcon(),
                    category.getName(),
                    category.getDescription(),
                    "",
                    "&a" + completed + " &7/ &f" + total + " completed",
                    bar,
                    "",
                    "&eClick to view!");

            // Placement depends only on the category's slot. Two categories with the same slot
            // leave only the later one visible, and slot 49 is overwritten by the Back arrow set
            // afterwards.
            inv.setItem(category.getSlot(), item);
        }

        // Slot 49 is the Back button in every menu, and the handlers test it before anything else.
        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to main menu"));
        player.openInventory(inv);
    }

    /**
     * Lists one category's advancements in slots 0–44 above a black navigation row. The category
     * id travels in the MenuHolder's data, so the click handler knows which category is shown.
     */
    public void openAdvancementCategory(Player player, String categoryId) {
        AdvancementCategory cat = plugin.getAdvancementManager().getCategory(categoryId);
        // An unknown id gets a generic title. Translating and then stripping colour leaves only
        // the plain text of the category name behind the dark grey prefix.
        String title = cat != null
                ? ChatColor.DARK_GRAY + "Adv: " + ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', cat.getName()))
                : ChatColor.DARK_GRAY + "Advancements";

        Inventory inv = Bukkit.createInventory(new MenuHolder("adv_category", categoryId), 54, title);
        // Only the bottom row is framed here, leaving all 45 upper slots for advancements.
        fillBottomRow(inv);

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        int slot = 0;
        for (String advId : plugin.getAdvancementManager().getAdvancementsByCategory(categoryId)) {
            ServerAdvancement adv = plugin.getAdvancementManager().getAdvancement(advId);
            // Ids that do not resolve to an advancement are skipped without using a slot.
            if (adv == null) continue;
            // Once slot 45 is reached, the remaining advancements are not shown, because slot 45
            // onward is the navigation row.
            if (slot >= 45) break; // Reserve bottom row for nav

            boolean completed = progress.hasCompletedAdvancement(advId);
            int current = progress.getAdvancementProgress(advId);
            int target  = adv.getTargetAmount();
            // Percent of target reached; a target of 0 or less counts as 0%. For example, current
            // 40 of target 50 gives 80.0 and a gold block.
            double pct  = target > 0 ? (current * 100.0 / target) : 0;

            // Visual state: completed → emerald, then gold / iron / copper by progress, otherwise a type icon
            Material mat;
            // Completion takes priority regardless of percent, then the tiers are 80% and up, 50%
            // and up, and at least 1%. Anything below 1%, for example 2 of 500 (0.4%), falls
            // through to the type icon.
            if (completed) {
                mat = Material.EMERALD_BLOCK;
            } else if (pct >= 80) {
                mat = Material.GOLD_BLOCK;
            } else if (pct >= 50) {
                mat = Material.IRON_BLOCK;
            } else if (pct >= 1) {
                mat = Material.COPPER_BLOCK;
            } else {
                // Use task-specific icon hint through material
                mat = getAdvancementMaterial(adv, completed, pct);
            }

            List<String> lore = new ArrayList<>();
            // Advancement names and descriptions are set directly without &-translation, unlike
            // the tiles built through createItem.
            lore.add(ChatColor.GRAY + adv.getDescription());
            lore.add("");

            if (completed) {
                lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + "COMPLETED!");
            } else {
                lore.add(ChatColor.YELLOW + "Progress: " + ChatColor.WHITE + current + ChatColor.GRAY + " / " + ChatColor.WHITE + target);
                // Completed advancements show no progress numbers or bar.
                lore.add(buildProgressBar(current, target, 12));
            }

            lore.add("");
            lore.add(ChatColor.AQUA + "Rank: " + ChatColor.WHITE + adv.getImportanceName());

            // Prerequisite warning
            if (adv.hasPrerequisites() && !completed) {
                // Checked only for unfinished advancements. A single incomplete prerequisite id
                // makes allMatch false and adds the warning.
                boolean prereqMet = adv.getPrerequisites().stream()
                        .allMatch(progress::hasCompletedAdvancement);
                if (!prereqMet) {
                    lore.add(ChatColor.RED + "Prerequisites not met!");
                }
            }

            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            // If getItemMeta returns null, the block is placed without a name or lore.
            if (meta != null) {
                meta.setDisplayName(adv.getName());
                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            inv.setItem(slot, item);
            slot++;
        }

        // Unused upper slots get grey panes, so the grid is always filled through slot 44.
        for (int i = slot; i < 45; i++) {
            inv.setItem(i, makePane(Material.GRAY_STAINED_GLASS_PANE));
        }
        // Back returns to the category overview through handleAdvCategoryClick.
        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to categories"));

        player.openInventory(inv);
    }

    /**
     * Selects a material by progress, or one that visually represents
     * the advancement type when no progress has been made.
     */
    private Material getAdvancementMaterial(ServerAdvancement adv, boolean completed, double pct) {
        // The tier checks follow the same order as the caller, so a completed or progressed
        // advancement gets the same block here. From openAdvancementCategory this is reached only
        // below 1% and not completed, so the type switch decides.
        if (completed) return Material.EMERALD_BLOCK;
        if (pct >= 80) return Material.GOLD_BLOCK;
        if (pct >= 50) return Material.IRON_BLOCK;
        if (pct >= 1)  return Material.COPPER_BLOCK;

        // Ten types have their own icon; any other value of getType falls to nether brick through
        // default.
        return switch (adv.getType()) {
            case MINE    -> Material.STONE;
            case BUILD   -> Material.BRICKS;
            case KILL    -> Material.BONE;
            case CRAFT   -> Material.CRAFTING_TABLE;
            case EXPLORE -> Material.COMPASS;
            case COLLECT -> Material.CHEST;
            case HARVEST -> Material.WHEAT;
            case TRAVEL  -> Material.FEATHER;
            case SOCIAL  -> Material.PAPER;
            case ENCHANT -> Material.ENCHANTED_BOOK;
            default      -> Material.NETHER_BRICK;
        };
    }

    // =========================================================================
    //  QUESTS MENU
    // =========================================================================

    public void openQuestsMenu(Player player) {
        // The three category buttons sit at slots 11, 13 and 15, matching the cases in
        // handleQuestsMenuClick.
        Inventory inv = Bukkit.createInventory(new MenuHolder("quests"), 54,
                ChatColor.DARK_GRAY + "Server Quests");

        fillBorder(inv);

        PlayerQuestData data = plugin.getQuestManager().getPlayerData(player);
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // A quest counts as done when its progress in the shared PlayerProgress is at or above its
        // target amount.
        long dailyDone  = data.getActiveDailyQuests().values().stream()
                .filter(q -> progress.getQuestProgress(q.getId()) >= q.getTargetAmount()).count();
        long weeklyDone = data.getActiveWeeklyQuests().values().stream()
                .filter(q -> progress.getQuestProgress(q.getId()) >= q.getTargetAmount()).count();

        // Three nav buttons spaced across the second row
        inv.setItem(11, createItem(Material.SUNFLOWER,
                "&e&lDaily Quests",
                "&7Fresh quests every 24 hours.",
                "",
                "&aActive: &f" + data.getActiveDailyQuests().size() + "  &bDone today: &f" + dailyDone,
                "",
                "&eClick to view!"));

        // The weekly button uses the same done test, applied to the active weekly map's values.
        inv.setItem(13, createItem(Material.NETHER_STAR,
                "&b&lWeekly Quests",
                "&7Bigger challenges, better rewards.",
                "&7Resets every 7 days.",
                "",
                "&aActive: &f" + data.getActiveWeeklyQuests().size() + "  &bDone: &f" + weeklyDone,
                "",
                "&eClick to view!"));

        inv.setItem(15, createItem(Material.DRAGON_HEAD,
                "&5&lSpecial Quests",
                "&7Limited-time challenges",
                "&7with massive rewards!",
                "",
                "&aActive: &f" + data.getActiveSpecialQuests().size(),
                "",
                "&eClick to view!"));

        // Preview — active daily quests from slot 28 onward
        int slot = 28;
        // The preview fills consecutive slots 28 through 43 without skipping columns, so at most
        // 16 daily quests appear, in the active map's iteration order.
        for (Quest quest : data.getActiveDailyQuests().values()) {
            if (slot >= 44) break;
            inv.setItem(slot, buildQuestItem(quest, progress));
            slot++;
        }

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to main menu"));
        player.openInventory(inv);
    }

    public void openDailyQuestsMenu(Player player) {
        // Tagged "daily_quests", which routes clicks to handleSimpleBack, so quest tiles here are
        // display-only and only slot 49 acts.
        Inventory inv = Bukkit.createInventory(new MenuHolder("daily_quests"), 54,
                ChatColor.DARK_GRAY + "Daily Quests");
        fillBorder(inv);

        PlayerProgress  progress = plugin.getProgressManager().getProgress(player);
        PlayerQuestData data     = plugin.getQuestManager().getPlayerData(player);

        // An empty map shows a single barrier in the centre slot instead of tiles.
        if (data.getActiveDailyQuests().isEmpty()) {
            inv.setItem(22, createItem(Material.BARRIER,
                    "&cNo Daily Quests",
                    "&7Daily quests haven't generated yet.",
                    "&7Re-log or wait for daily reset."));
        } else {
            // Tiles fill the 7 inner columns of rows 1 to 4. After slot 16 the increment gives 17,
            // which is column 8, so the slot jumps to 19; likewise 26 jumps to 28 and 35 to 37.
            // Reaching 44 after slot 43 ends the loop, for at most 28 quests.
            int slot = 10;
            for (Quest quest : data.getActiveDailyQuests().values()) {
                if (slot >= 44) break;
                inv.setItem(slot, buildQuestItem(quest, progress));
                slot++;
                // Skip border columns
                if (slot % 9 == 8) slot += 2;
            }
        }

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to quests menu"));
        player.openInventory(inv);
    }

    public void openWeeklyQuestsMenu(Player player) {
        Inventory inv = Bukkit.createInventory(new MenuHolder("weekly_quests"), 54,
                ChatColor.DARK_GRAY + "Weekly Quests");
        fillBorder(inv);

        PlayerProgress  progress = plugin.getProgressManager().getProgress(player);
        PlayerQuestData data     = plugin.getQuestManager().getPlayerData(player);

        if (data.getActiveWeeklyQuests().isEmpty()) {
            inv.setItem(22, createItem(Material.BARRIER,
                    "&cNo Weekly Quests",
                    "&7Weekly quests haven't generated yet.",
                    "&7Re-log or wait for weekly reset."));
        } else {
            // Same layout as the daily menu: inner slots 10–16, 19–25, 28–34 and 37–43.
            int slot = 10;
            for (Quest quest : data.getActiveWeeklyQuests().values()) {
                if (slot >= 44) break;
                inv.setItem(slot, buildQuestItem(quest, progress));
                slot++;
                if (slot % 9 == 8) slot += 2;
            }
        }

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to quests menu"));
        player.openInventory(inv);
    }

    public void openSpecialQuestsMenu(Player player) {
        Inventory inv = Bukkit.createInventory(new MenuHolder("special_quests"), 54,
                ChatColor.DARK_GRAY + "Special Quests");
        fillBorder(inv);

        PlayerProgress  progress = plugin.getProgressManager().getProgress(player);
        PlayerQuestData data     = plugin.getQuestManager().getPlayerData(player);

        // Active specials use row 1 only, slots 10 to 16, so at most seven are shown.
        int slot = 10;

        // Active specials
        for (Quest quest : data.getActiveSpecialQuests()) {
            if (slot >= 17) break;
            inv.setItem(slot, buildQuestItem(quest, progress));
            slot++;
        }

        // Available specials the player hasn't started yet
        slot = 28;
        // Every defined special quest that is not already active gets a clickable book. Only
        // quests actually shown use a slot, filling consecutive slots 28 to 43, inside the range
        // handleSpecialQuestsClick accepts.
        for (Quest quest : plugin.getQuestManager().getSpecialQuests()) {
            if (slot >= 44) break;
            if (!data.hasActiveSpecialQuest(quest.getId())) {
                inv.setItem(slot, buildAcceptableQuestItem(quest));
                slot++;
            }
        }

        // The barrier appears only when there are neither active nor defined special quests. If
        // every defined quest is already active, the lower area is left empty.
        if (data.getActiveSpecialQuests().isEmpty()
                && plugin.getQuestManager().getSpecialQuests().isEmpty()) {
            inv.setItem(22, createItem(Material.BARRIER,
                    "&cNo Special Quests",
                    "&7No special quests available.",
                    "&7Check back later!"));
        }

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to quests menu"));
        player.openInventory(inv);
    }

    // ── Quest item builders ───────────────────────────────────────────────────

    private ItemStack buildQuestItem(Quest quest, PlayerProgress progress) {
        // Shared by every quest list; progress is read by quest id from PlayerProgress.
        int current = progress.getQuestProgress(quest.getId());
        int target  = quest.getTargetAmount();
        double pct  = target > 0 ? (current * 100.0 / target) : 0;
        // done needs a positive target, so a quest with target 0 shows 0% and paper rather than
        // COMPLETED.
        boolean done = current >= target && target > 0;

        // Material encodes status at a glance
        Material mat;
        // Quest tiers are 75, 50 and 25 percent. For example, 30 of 40 is exactly 75% and shows
        // gold, while 9 of 40 (22.5%) shows paper.
        if (done) mat = Material.EMERALD_BLOCK;
        else if (pct >= 75) mat = Material.GOLD_BLOCK;
        else if (pct >= 50) mat = Material.IRON_BLOCK;
        else if (pct >= 25) mat = Material.COPPER_BLOCK;
        else mat = Material.PAPER;

        // Type-specific color
        String typeColor = switch (quest.getType()) {
            // The switch expression has no default, so it compiles only because these three cases
            // cover every quest type; adding a type requires a colour here.
            case DAILY   -> "&e";
            case WEEKLY  -> "&b";
            case SPECIAL -> "&5";
        };

        List<String> lore = new ArrayList<>();
        // Quest descriptions are &-translated, unlike advancement descriptions.
        lore.add(ChatColor.translateAlternateColorCodes('&', quest.getDescription()));
        lore.add("");

        if (done) {
            lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + "COMPLETED!");
        } else {
            lore.add(ChatColor.YELLOW + "Progress: " + ChatColor.WHITE + current +
                    ChatColor.GRAY + " / " + ChatColor.WHITE + target);
            lore.add(buildProgressBar(current, target, 12));
        }

        lore.add("");
        lore.add(ChatColor.translateAlternateColorCodes('&',
                typeColor + quest.getType().getDisplayName() + " Quest"));

        // The reward line appears only for a non-null reward with positive XP; no other reward
        // contents are listed.
        if (quest.getReward() != null && quest.getReward().getXp() > 0) {
            lore.add(ChatColor.YELLOW + "Reward: " + ChatColor.WHITE + quest.getReward().getXp() + " XP");
        }

        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(quest.getName());
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Builds the tile for a special quest that is not yet active. The BOOK material is what
     * handleSpecialQuestsClick checks before trying to accept.
     */
    private ItemStack buildAcceptableQuestItem(Quest quest) {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', quest.getDescription()));
        lore.add("");
        lore.add(ChatColor.GRAY + "Required: " + ChatColor.WHITE + quest.getTargetAmount());
        // A duration of 0 or less omits the time-limit line; otherwise the value is printed with
        // an "h" suffix.
        if (quest.getDuration() > 0) {
            lore.add(ChatColor.GRAY + "Time limit: " + ChatColor.WHITE + quest.getDuration() + "h");
        }
        lore.add("");
        if (quest.getReward() != null && quest.getReward().getXp() > 0) {
            lore.add(ChatColor.YELLOW + "Reward: " + ChatColor.WHITE + quest.getReward().getXp() + " XP");
        }
        lore.add("");
        lore.add(ChatColor.GREEN + "Click to accept!");

        // createItem translates &-codes in the name and in each collected lore line. The click
        // handler later matches this displayed name against stripped quest names.
        return createItem(Material.BOOK, quest.getName(), lore.toArray(new String[0]));
    }

    // =========================================================================
    //  MILESTONES MENU
    // =========================================================================

    public void openMilestonesMenu(Player player) {
        // Milestones are server-wide, so their progress comes from the milestone manager by id
        // rather than from the player.
        Inventory inv = Bukkit.createInventory(new MenuHolder("milestones"), 54,
                ChatColor.DARK_GRAY + "Server Milestones");
        fillBorder(inv);

        int slot = 10;
        for (Milestone milestone : plugin.getMilestoneManager().getAllMilestones()) {
            if (slot >= 44) break;
            MilestoneProgress progress =
                    plugin.getMilestoneManager().getMilestoneProgress(milestone.getId());
            // A milestone with no progress record still uses its slot, including the column skip,
            // which leaves a blank inner slot.
            if (progress == null) { slot++; if (slot % 9 == 8) slot += 2; continue; }

            int            currentLevel = progress.getCurrentLevel();
            int            nextLevel    = progress.getNextLevel();
            // The definition of the next level is looked up; a null result is shown as the maximum
            // level reached.
            MilestoneLevel nextMilestone = milestone.getLevel(nextLevel);

            // Material = category vibe
            Material mat = getCategoryMaterial(milestone.getCategory());

            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + milestone.getDescription());
            lore.add("");
            lore.add(ChatColor.AQUA + "Level: " + ChatColor.WHITE + currentLevel);

            if (nextMilestone != null) {
                long target  = nextMilestone.getTarget();
                long current = progress.getCurrentProgress();
                lore.add(ChatColor.YELLOW + "Next: " + ChatColor.WHITE + formatLong(target));
                lore.add(ChatColor.GREEN + "Progress: " + ChatColor.WHITE + formatLong(current) +
                        ChatColor.GRAY + " / " + ChatColor.WHITE + formatLong(target));

                // Percent is computed in long arithmetic before narrowing. For example, 2,500 of
                // 10,000 gives 25, and the bar drawn as 25 of 100 fills 3 of 12 cells.
                int pct = target > 0 ? (int)((current * 100) / target) : 0;
                lore.add(buildProgressBar(pct, 100, 12));
            } else {
                lore.add(ChatColor.GOLD + "" + ChatColor.BOLD + "MAX LEVEL REACHED!");
            }

            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(milestone.getName());
                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            inv.setItem(slot, item);

            slot++;
            // Same column skip as the quest lists, so milestones occupy inner slots 10–43.
            if (slot % 9 == 8) slot += 2;
        }

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to main menu"));
        player.openInventory(inv);
    }

    private Material getCategoryMaterial(MilestoneCategory cat) {
        // A null category gets stone, and the default branch covers any constant not named here.
        if (cat == null) return Material.STONE;
        return switch (cat) {
            case MINING      -> Material.IRON_PICKAXE;
            case COMBAT      -> Material.DIAMOND_SWORD;
            case BUILDING    -> Material.BRICKS;
            case FARMING     -> Material.WHEAT;
            case EXPLORATION -> Material.COMPASS;
            case CRAFTING    -> Material.CRAFTING_TABLE;
            case FISHING     -> Material.FISHING_ROD;
            case PLAYTIME    -> Material.CLOCK;
            case PLAYERS     -> Material.EMERALD;
            default          -> Material.STONE;
        };
    }

    // =========================================================================
    //  STATS MENU
    // =========================================================================

    public void openStatsMenu(Player player) {
        Inventory inv = Bukkit.createInventory(new MenuHolder("stats"), 54,
                ChatColor.DARK_GRAY + "Your Statistics");
        fillBorder(inv);

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        // Player head with a summary
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        // The cast relies on a PLAYER_HEAD's meta being SkullMeta. Setting the owning player makes
        // the head show this player's skin.
        SkullMeta headMeta = (SkullMeta) head.getItemMeta();
        if (headMeta != null) {
            headMeta.setOwningPlayer(player);
            headMeta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + player.getName());
            List<String> headLore = new ArrayList<>();
            headLore.add(ChatColor.GRAY + "Playtime: " + ChatColor.WHITE + formatTime(progress.getTotalPlayTime()));
            headLore.add(ChatColor.GRAY + "Advancements: " + ChatColor.WHITE + progress.getAdvancementsCompleted());
            headLore.add(ChatColor.GRAY + "Quests done: " + ChatColor.WHITE + progress.getQuestsCompleted());
            headMeta.setLore(headLore);
            head.setItemMeta(headMeta);
        }
        // Slot 4 lies in the top border row, so the head replaces that pane.
        inv.setItem(4, head);

        // Row 2
        inv.setItem(19, createItem(Material.DIAMOND_PICKAXE, "&bBlocks Mined",
                "&f" + formatNumber(progress.getBlocksMined())));
        inv.setItem(20, createItem(Material.GRASS_BLOCK, "&aBlocks Placed",
                "&f" + formatNumber(progress.getBlocksPlaced())));
        inv.setItem(21, createItem(Material.DIAMOND_SWORD, "&cMobs Killed",
                "&f" + formatNumber(progress.getMobsKilled())));
        inv.setItem(22, createItem(Material.FISHING_ROD, "&3Fish Caught",
                "&f" + formatNumber(progress.getFishCaught())));
        inv.setItem(23, createItem(Material.WHEAT, "&eCrops Harvested",
                "&f" + formatNumber(progress.getCropsHarvested())));
        inv.setItem(24, createItem(Material.CRAFTING_TABLE, "&6Items Crafted",
                "&f" + formatNumber(progress.getItemsCrafted())));

        // Row 3
        inv.setItem(28, createItem(Material.ENCHANTING_TABLE, "&dEnchants",
                "&f" + formatNumber(progress.getTimesEnchanted())));
        // Distance goes through formatNumber, so 12,345 shows as "12.3K blocks".
        inv.setItem(29, createItem(Material.COMPASS, "&2Distance Traveled",
                "&f" + formatNumber(progress.getDistanceTraveled()) + " blocks"));
        inv.setItem(30, createItem(Material.EGG, "&dAnimals Bred",
                "&f" + formatNumber(progress.getAnimalsBred())));
        // Quest and advancement counts are printed in full, without K or M shortening.
        inv.setItem(31, createItem(Material.WRITABLE_BOOK, "&eQuests Completed",
                "&f" + progress.getQuestsCompleted()));
        inv.setItem(32, createItem(Material.DIAMOND, "&bAdvancements",
                "&f" + progress.getAdvancementsCompleted() + " &7/ &f" +
                        plugin.getAdvancementManager().getAdvancementCount()));
        inv.setItem(33, createItem(Material.CLOCK, "&fPlaytime",
                "&f" + formatTime(progress.getTotalPlayTime())));

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to main menu"));
        player.openInventory(inv);
    }

    // =========================================================================
    //  REWARDS MENU
    // =========================================================================

    public void openRewardsMenu(Player player) {
        Inventory inv = Bukkit.createInventory(new MenuHolder("rewards"), 54,
                ChatColor.DARK_GRAY + "Your Rewards");
        fillBorder(inv);

        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        int slot = 10;
        for (String reward : progress.getPendingRewards()) {
            if (slot >= 44) break;
            // The reward manager parses each pending reward string into an item. A string that
            // yields null is skipped and uses no slot, so the shown items stay packed in the inner
            // columns.
            ItemStack item = plugin.getRewardManager().parseItemString(reward);
            if (item != null) {
                inv.setItem(slot, item);
                slot++;
                if (slot % 9 == 8) slot += 2;
            }
        }

        // The barrier depends only on the pending list being empty. Clicks in this menu other than
        // slot 49 do nothing, because "rewards" is routed to handleSimpleBack.
        if (progress.getPendingRewards().isEmpty()) {
            inv.setItem(22, createItem(Material.BARRIER, "&cNo Pending Rewards",
                    "&7Complete advancements, quests,",
                    "&7and milestones to earn rewards!"));
        }

        inv.setItem(49, createItem(Material.ARROW, "&cBack", "&7Return to main menu"));
        player.openInventory(inv);
    }

    // =========================================================================
    //  INVENTORY CLICK HANDLER
    // =========================================================================

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Guard: only handle clicks in our menus
        if (!(event.getInventory().getHolder() instanceof MenuHolder holder)) return;
        // A click from something other than a player ends handling before the cancel, so only
        // player clicks are cancelled.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Cancelling before the next check also blocks clicks in the player's own inventory while
        // a menu is open, which stops items being shift-clicked into the menu.
        event.setCancelled(true);
        // Clicks in the player's own inventory below the menu trigger no menu action.
        if (event.getClickedInventory() != event.getInventory()) return;

        // The clicked inventory is the menu at this point, so this is the menu's own slot index
        // from 0 to 53.
        int slot = event.getSlot();
        ItemStack clicked = event.getCurrentItem();
        // Empty slots are ignored. Border panes are not air, so clicks on them reach the handlers,
        // which ignore slots they do not map.
        if (clicked == null || clicked.getType() == Material.AIR) return;

        // A menu type with no case here causes no action. Each string must equal the one passed to
        // MenuHolder when that menu is created.
        switch (holder.getMenuType()) {
            case "main"             -> handleMainMenuClick(player, slot);
            case "advancements"     -> handleAdvancementsMenuClick(player, slot);
            // Passes along the category id stored as the holder's data; MenuHolder turns a null id
            // into an empty string.
            case "adv_category"     -> handleAdvCategoryClick(player, holder.getData(), slot);
            case "quests"           -> handleQuestsMenuClick(player, slot);
            case "daily_quests"     -> handleSimpleBack(player, slot, this::openQuestsMenu);
            case "weekly_quests"    -> handleSimpleBack(player, slot, this::openQuestsMenu);
            case "special_quests"   -> handleSpecialQuestsClick(player, slot, clicked);
            case "milestones"       -> handleSimpleBack(player, slot, this::openMainMenu);
            case "stats"            -> handleSimpleBack(player, slot, this::openMainMenu);
            case "rewards"          -> handleSimpleBack(player, slot, this::openMainMenu);
        }
    }

    // ── Per-menu click handlers ───────────────────────────────────────────────

    private void handleMainMenuClick(Player player, int slot) {
        // These slots mirror the button placement in openMainMenu and must change together with
        // it.
        switch (slot) {
            case 20 -> openAdvancementsMenu(player);
            case 22 -> openQuestsMenu(player);
            case 24 -> openMilestonesMenu(player);
            case 29 -> openStatsMenu(player);
            case 31 -> openRewardsMenu(player);
        }
    }

    private void handleAdvancementsMenuClick(Player player, int slot) {
        // Back is tested before the category loop, so a category configured at slot 49 opens
        // nothing.
        if (slot == 49) { openMainMenu(player); return; }
        // Category tiles are matched by their slot
        for (AdvancementCategory cat : plugin.getAdvancementManager().getCategories()) {
            // The first category whose slot matches wins; border slots match none and do nothing.
            if (cat.getSlot() == slot) {
                openAdvancementCategory(player, cat.getId());
                return;
            }
        }
    }

    private void handleAdvCategoryClick(Player player, String categoryId, int slot) {
        // Only Back acts here.
        if (slot == 49) openAdvancementsMenu(player);
        // Advancement items are informational only — no claiming here
    }

    private void handleQuestsMenuClick(Player player, int slot) {
        switch (slot) {
            case 11 -> openDailyQuestsMenu(player);
            case 13 -> openWeeklyQuestsMenu(player);
            case 15 -> openSpecialQuestsMenu(player);
            case 49 -> openMainMenu(player);
        }
    }

    /**
     * Used by every menu whose only action is Back. The Consumer is the open method to return to,
     * for example openQuestsMenu for the daily and weekly lists.
     */
    private void handleSimpleBack(Player player, int slot, Consumer<Player> backTarget) {
        if (slot == 49) backTarget.accept(player);
    }

    private void handleSpecialQuestsClick(Player player, int slot, ItemStack clicked) {
        if (slot == 49) { openQuestsMenu(player); return; }
        // Accept special quest on click
        if (slot >= 28 && slot <= 44 && clicked.getType() == Material.BOOK) {
            // The slot range together with the BOOK check limits acceptance to the offered tiles
            // placed from slot 28.
            ItemMeta meta = clicked.getItemMeta();
            if (meta != null) {
                // The quest is found by comparing colour-stripped names. If two special quests
                // share a stripped name, the first one returned by getSpecialQuests is accepted.
                String clickedName = ChatColor.stripColor(meta.getDisplayName());
                for (Quest quest : plugin.getQuestManager().getSpecialQuests()) {
                    if (ChatColor.stripColor(quest.getName()).equals(clickedName)) {
                        boolean accepted = plugin.getQuestManager()
                                .acceptSpecialQuest(player, quest.getId());
                        // On success the menu is rebuilt, so the quest moves from the offered area
                        // to the active row. On failure the menu stays as it was and the player
                        // gets a chat message.
                        if (accepted) {
                            // Refresh menu to reflect new state
                            openSpecialQuestsMenu(player);
                        } else {
                            player.sendMessage(ChatColor.RED + "Could not accept quest.");
                        }
                        // Returning after the first name match ends the search even when
                        // acceptance failed.
                        return;
                    }
                }
            }
        }
    }

    // =========================================================================
    //  HELPER METHODS
    // =========================================================================

    private ItemStack createItem(Material material, String name, String... lore) {
        // The name and each lore line are &-translated. An empty string becomes a blank lore line,
        // which is how the menus space their sections.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Without meta, the item is returned with no name or lore.
        if (meta == null) return item;

        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        List<String> loreList = new ArrayList<>();
        for (String line : lore) {
            loreList.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        meta.setLore(loreList);
        item.setItemMeta(meta);
        return item;
    }

    /** Fills the entire border row/column of an inventory with filler panes. */
    private void fillBorder(Inventory inv) {
        // One pane item is built and placed in every border slot.
        ItemStack pane = makePane(Material.BLACK_STAINED_GLASS_PANE);
        int size = inv.getSize();
        int rows = size / 9;
        for (int i = 0; i < size; i++) {
            int row = i / 9;
            int col = i % 9;
            // For 54 slots, rows is 6. Slot 17 is row 1, column 8, and gets a pane; slot 10 is row
            // 1, column 1, and stays free.
            if (row == 0 || row == rows - 1 || col == 0 || col == 8) {
                inv.setItem(i, pane);
            }
        }
    }

    /** Fills just the bottom row with black panes. */
    private void fillBottomRow(Inventory inv) {
        ItemStack pane = makePane(Material.BLACK_STAINED_GLASS_PANE);
        int size = inv.getSize();
        // For a 54-slot inventory this covers slots 45–53, including 49, where Back is placed
        // afterwards.
        for (int i = size - 9; i < size; i++) {
            inv.setItem(i, pane);
        }
    }

    private ItemStack makePane(Material mat) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // A single space as the display name keeps the hover text of filler panes blank.
            meta.setDisplayName(" ");
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Builds a Unicode progress bar for embedding in item lore.
     * Example output with 7/10 at barLen=10: [███████░░░] 70%
     */
    private String buildProgressBar(int current, int total, int barLen) {
        // A non-positive total gives an all-empty grey bar with no percentage text.
        if (total <= 0) return ChatColor.GRAY + "[" + "░".repeat(barLen) + "]";
        double ratio = (double) current / total;
        // Filled cells round to the nearest whole cell. For example, 7 of 10 at length 10 gives 7
        // cells, and 1 of 3 at length 12 gives round(4.0) = 4.
        int    filled = (int) Math.round(ratio * barLen);
        // Clamping stops over-target progress, such as 15 of 10 with ratio 1.5, from drawing more
        // than barLen cells.
        filled = Math.max(0, Math.min(filled, barLen));
        String bar = ChatColor.GREEN + "█".repeat(filled)
                + ChatColor.DARK_GRAY + "░".repeat(barLen - filled);
        // The printed percent is capped at 100 as well, so 15 of 10 prints 100%.
        int pct = (int) Math.min(100, Math.round(ratio * 100));
        return ChatColor.GRAY + "[" + bar + ChatColor.GRAY + "] " + ChatColor.WHITE + pct + "%";
    }

    private String formatTime(long millis) {
        // Whole hours come from integer division. From 24 hours on, minutes are dropped; for
        // example, 90,000,000 ms is 25 hours and prints "1d 1h".
        long hours = millis / 3_600_000;
        if (hours >= 24) return (hours / 24) + "d " + (hours % 24) + "h";
        // Below a day, the remainder within the hour gives the minutes; for example, 5,400,000 ms
        // prints "1h 30m".
        long mins = (millis % 3_600_000) / 60_000;
        return hours + "h " + mins + "m";
    }

    private String formatNumber(int num) {
        // Large values print with one decimal and a K or M suffix: 1,500 prints "1.5K" and
        // 2,340,000 prints "2.3M". String.format uses the default locale, so the decimal separator
        // follows it.
        if (num >= 1_000_000) return String.format("%.1fM", num / 1_000_000.0);
        if (num >= 1_000)     return String.format("%.1fK", num / 1_000.0);
        return String.valueOf(num);
    }

    private String formatLong(long num) {
        // Same rules as formatNumber, for long values such as milestone targets and progress.
        if (num >= 1_000_000) return String.format("%.1fM", num / 1_000_000.0);
        if (num >= 1_000)     return String.format("%.1fK", num / 1_000.0);
        return String.valueOf(num);
    }

    // =========================================================================
    //  MenuHolder — tracks which menu an inventory belongs to
    // =========================================================================

    public static class MenuHolder implements InventoryHolder {
        /**
         * The menu identifier compared in onInventoryClick's switch.
         */
        private final String menuType;
        /**
         * Extra context for menus that need it, here the category id for "adv_category"; the
         * constructor makes it non-null.
         */
        private final String data;

        /**
         * Menus without context get an empty data string.
         */
        public MenuHolder(String menuType) { this(menuType, ""); }

        public MenuHolder(String menuType, String data) {
            this.menuType = menuType;
            this.data     = data != null ? data : "";
        }

        public String getMenuType() { return menuType; }
        public String getData()     { return data; }

        /**
         * Click handling identifies menus only through getMenuType and getData on this holder.
         */
        @Override
        public Inventory getInventory() { return null; }
    }
}
