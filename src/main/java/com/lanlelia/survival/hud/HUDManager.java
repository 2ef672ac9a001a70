package com.lanlelia.survival.hud;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.quest.PlayerQuestData;
import com.lanlelia.survival.quest.Quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/**
 * Keeps a per-player BossBar at the top of the screen showing one active quest
 * at a time, rotating every 10 seconds. The bar transitions colour based on
 * completion percentage:
 * <ul>
 *   <li>≥ 75 % → GREEN</li>
 *   <li>≥ 40 % → YELLOW</li>
 *   <li>&lt; 40 % → RED</li>
 * </ul>
 */
public class HUDManager {

    /** Ticks between each refresh (20 ticks = 1 second). */
    private static final long REFRESH_TICKS = 40L;   // 2 seconds per refresh

    /** How many refreshes before we advance to the next quest. */
    private static final int CYCLE_EVERY = 5;        // 5 × 2 s = 10 s per quest

    private final LanleLiaPlugin plugin;

    /** One boss bar per player. */
    private final Map<UUID, BossBar> bars = new HashMap<>();
    /** Which quest index is currently displayed per player. */
    private final Map<UUID, Integer> questIndex = new HashMap<>();
    /** Refresh counter to know when to advance to the next quest. */
    private final Map<UUID, Integer> cycleCounter = new HashMap<>();

    public HUDManager(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    /** Starts the repeating rotation task. */
    public void startTask() {
        // First run is after one interval, so a player sees no bar for about two seconds after
        // startup.
        Bukkit.getScheduler().runTaskTimer(plugin, this::tick, REFRESH_TICKS, REFRESH_TICKS);
    }

    // -------------------------------------------------------------------------
    // Player lifecycle
    // -------------------------------------------------------------------------

    public void onPlayerJoin(Player player) {
        // Starts hidden so an empty bar never shows before the first refresh decides whether
        // quests exist.
        BossBar bar = Bukkit.createBossBar("", BarColor.GREEN, BarStyle.SEGMENTED_10);
        bar.setVisible(false);
        bar.addPlayer(player);
        bars.put(player.getUniqueId(), bar);
        questIndex.put(player.getUniqueId(), 0);
        cycleCounter.put(player.getUniqueId(), 0);
    }

    public void onPlayerQuit(Player player) {
        UUID uuid = player.getUniqueId();
        BossBar bar = bars.remove(uuid);
        // removeAll detaches the bar from the client; dropping the map entry alone would leave it
        // on screen.
        if (bar != null) bar.removeAll();
        questIndex.remove(uuid);
        cycleCounter.remove(uuid);
    }

    // -------------------------------------------------------------------------
    // Tick
    // -------------------------------------------------------------------------

    private void tick() {
        // Players without a bar, such as those online before the manager tracked joins, are
        // skipped inside updateHUD.
        for (Player player : Bukkit.getOnlinePlayers()) {
            updateHUD(player);
        }
    }

    private void updateHUD(Player player) {
        UUID uuid = player.getUniqueId();
        BossBar bar = bars.get(uuid);
        if (bar == null) return;

        PlayerQuestData questData = plugin.getQuestManager().getPlayerData(player);

        // Gather active quests in display order: daily → weekly → special
        List<Quest> active = new ArrayList<>();
        // The list is rebuilt every refresh, so its size can shrink between calls as quests
        // finish.
        active.addAll(questData.getActiveDailyQuests().values());
        active.addAll(questData.getActiveWeeklyQuests().values());
        active.addAll(questData.getActiveSpecialQuests());

        if (active.isEmpty()) {
            bar.setVisible(false);
            return;
        }

        bar.setVisible(true);

        // Advance to next quest every CYCLE_EVERY refreshes
        int counter = cycleCounter.getOrDefault(uuid, 0) + 1;
        cycleCounter.put(uuid, counter);
        int idx = questIndex.getOrDefault(uuid, 0);
        // With CYCLE_EVERY 5 and 40-tick refreshes, the quest changes every fifth refresh, roughly
        // every 10 seconds.
        if (counter >= CYCLE_EVERY) {
            idx = (idx + 1) % active.size();
            questIndex.put(uuid, idx);
            cycleCounter.put(uuid, 0);
        }

        // Safety clamp
        if (idx >= active.size()) {
            idx = 0;
            questIndex.put(uuid, 0);
        }

        Quest quest = active.get(idx);
        PlayerProgress progress = plugin.getProgressManager().getProgress(player);

        int current = progress.getQuestProgress(quest.getId());
        int target  = quest.getTargetAmount();
        // Ratio capped at 1.0 because BossBar.setProgress rejects values outside 0 to 1; a target
        // of 0 shows as 0 to avoid dividing by zero. Example: 30 of 40 gives 0.75, which is GREEN.
        double pct  = target > 0 ? Math.min(1.0, (double) current / target) : 0;

        // Colour based on completion ratio
        BarColor color;
        if (pct >= 0.75)      color = BarColor.GREEN;
        else if (pct >= 0.40) color = BarColor.YELLOW;
        else                  color = BarColor.RED;

        // Build label with the quest type prefix
        String type = questTypeLabel(quest);
        // Colour codes are stripped from the quest name so the fixed "§f" styling applies. The
        // percentage is truncated, so 0.999 shows as 99%.
        String title = type + " §f" + ChatColor.stripColor(quest.getName())
                + " §7— §f" + current + "§7/§f" + target + " §7(" + (int)(pct * 100) + "%)";

        bar.setTitle(title);
        bar.setProgress(pct);
        bar.setColor(color);
    }

    private String questTypeLabel(Quest quest) {
        // The switch has no default, so adding a quest type requires a new case here or it will
        // not compile.
        return switch (quest.getType()) {
            case DAILY   -> "§e[Daily]";
            case WEEKLY  -> "§b[Weekly]";
            case SPECIAL -> "§d[Special]";
        };
    }

    // -------------------------------------------------------------------------
    // Utility
    // -------------------------------------------------------------------------

    /** Forces an immediate refresh for one player. */
    public void forceRefresh(Player player) {
        // Resets rotation to the first quest; the counter reset means the next advance comes after
        // another full cycle.
        questIndex.put(player.getUniqueId(), 0);
        cycleCounter.put(player.getUniqueId(), 0);
        updateHUD(player);
    }
}
