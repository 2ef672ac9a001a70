/*
 * Checks quest assignment on join, progress from events, completion and its reward, acceptance of
 * special quests, and regeneration once the daily window has passed. allDailies edits config.yml
 * and restarts, so the edit must be made before any join. Counts and output are totals since the
 * last restart.
 */
package com.lanlelia.survival.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelia.survival.HostTestBase;
import com.lanlelia.survival.core.PlayerProgress;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class QuestTest extends HostTestBase {

    /** Gives every player all five daily quests, so the tests know which are active. */
    private void allDailies() throws Exception {
        Path config = serverFolder.resolve("plugins/LanleLiaSurvival/config.yml");
        // A text replace on the saved default config; it only works while that file contains
        // "daily-count: 3".
        Files.writeString(config, Files.readString(config).replace("daily-count: 3", "daily-count: 5"));
        restart();
    }

    private Player alice() { return host.player("Alice"); }

    private PlayerQuestData data() { return plugin().getQuestManager().getPlayerData(alice()); }

    private PlayerProgress progress() { return plugin().getProgressManager().getProgress(alice()); }

    private long count(String text) {
        return host.output().stream().filter(l -> l.contains(text)).count();
    }

    @Test
    void joinGetsDailyAndWeeklyQuestsShownOnTheBossBar() {
        run("join Alice");
        // The default config gives three dailies and two weeklies.
        assertEquals(3, data().getActiveDailyQuests().size());
        assertEquals(2, data().getActiveWeeklyQuests().size());
        // The boss bar is shown from a tick task, so nothing is printed until ticks run.
        assertFalse(printed("[Alice] bossbar:"));
        run("tick 40");
        assertTrue(printed("[Alice] bossbar: §e[Daily] §f"));
        assertTrue(printed("§f0§7/§f"));
    }

    @Test
    void eventsAdvanceAQuestWhichCompletesOnceWithItsReward() throws Exception {
        allDailies();
        // Deepslate and stone both count toward stone_breaker.
        run("join Alice", "break Alice DEEPSLATE", "break Alice STONE");
        assertEquals(2, progress().getQuestProgress("stone_breaker"));

        // The second sleep must not complete the quest again or give a second reward.
        run("sleep Alice", "sleep Alice");
        assertEquals(1, count("[Alice] message: §aQuest completed: §9Well Rested"));
        assertEquals(1, count("[Alice] xp +50"));
        assertEquals(1, progress().getQuestProgress("well_rested"));
        assertEquals(1, progress().getQuestsCompleted());
        assertTrue(progress().getCompletedQuests().contains("well_rested"));
        assertTrue(data().hasCompletedQuest("well_rested"));
    }

    @Test
    void rejoinAfterRestartKeepsTheSameQuests() {
        run("join Alice");
        // Copied so the comparison uses the keys as they were before the restart.
        Set<String> daily = new HashSet<>(data().getActiveDailyQuests().keySet());
        Set<String> weekly = new HashSet<>(data().getActiveWeeklyQuests().keySet());
        run("quit Alice");
        restart();
        run("join Alice");
        assertEquals(daily, data().getActiveDailyQuests().keySet());
        assertEquals(weekly, data().getActiveWeeklyQuests().keySet());
    }

    @Test
    void specialQuestIsAcceptedOnceFromTheMenu() {
        run("join Alice");
        plugin().getGuiManager().openSpecialQuestsMenu(alice());
        // Slot 28 holds the dragon_slayer book in the special quests menu.
        run("click Alice 28");
        assertTrue(data().hasActiveSpecialQuest("dragon_slayer"));
        assertTrue(progress().getActiveQuests().contains("dragon_slayer"));

        // Done, then dropped when its time ran out: the book shows again but cannot be taken.
        run("kill Alice ENDER_DRAGON");
        assertTrue(printed("[broadcast] §eAlice§6 has completed quest: §5Dragon Slayer"));
        // Clearing the map drops the active quest as expiry would, while its completion stays
        // recorded.
        data().getActiveSpecialQuests().clear();
        plugin().getGuiManager().openSpecialQuestsMenu(alice());
        run("click Alice 28");
        // Accepting fails because the quest was already completed once.
        assertTrue(printed("[Alice] message: §cCould not accept quest."));
        assertFalse(data().hasActiveSpecialQuest("dragon_slayer"));
    }

    @Test
    void ripeCropCountsAndUnripeDoesNot() throws Exception {
        allDailies();
        // The trailing 3 breaks wheat that is not ripe, so no counter moves.
        run("join Alice", "break Alice WHEAT 3");
        assertEquals(0, progress().getCropsHarvested());
        assertEquals(0, progress().getQuestProgress("harvester"));
        assertEquals(0, progress().getAdvancementProgress("farmer"));

        // Without that argument the break counts as a ripe harvest for the player, the server, the
        // quest and the advancement.
        run("break Alice WHEAT");
        assertEquals(1, progress().getCropsHarvested());
        assertEquals(1, plugin().getProgressManager().getServerStats().getCropsHarvested());
        assertEquals(1, progress().getQuestProgress("harvester"));
        assertEquals(1, progress().getAdvancementProgress("farmer"));
    }

    @Test
    void expiredWindowRegeneratesQuestsAtZero() throws Exception {
        allDailies();
        run("join Alice", "sleep Alice", "break Alice STONE");
        // Moves the last generation back more than a day, and the ticks let the periodic check
        // find the expired window.
        data().setLastDailyGeneration(System.currentTimeMillis() - 25 * 3_600_000L);
        run("tick 1200");

        assertTrue(data().hasDailyQuestsForToday());
        // Regeneration resets progress to zero and clears completions, so well_rested can be
        // completed a second time.
        assertEquals(0, progress().getQuestProgress("stone_breaker"));
        assertEquals(0, progress().getQuestProgress("well_rested"));
        assertFalse(data().hasCompletedQuest("well_rested"));
        run("sleep Alice");
        assertEquals(2, count("Quest completed: §9Well Rested"));
    }
}
