/*
 * Breaks cobblestone until level one's target is met, then advances server ticks so that the
 * milestone check runs. Only lines printed after the ticks are inspected. A second round of ticks
 * shows the completion is not repeated, and the milestone menu shows the next level's target.
 */
package com.lanlelia.survival.milestone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelia.survival.HostTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

class MilestoneTest extends HostTestBase {

    private static final String BROADCAST =
            "[broadcast] §6[Milestone] §eThe server mined §f10 §ecobblestone! §7(Level 1)";

    private long count(String text) {
        return host.output().stream().filter(l -> l.contains(text)).count();
    }

    @Test
    void miningCompletesLevelOneOnceAndMenuShowsNextTarget() {
        run("join Alice");
        for (int i = 0; i < 10; i++) run("break Alice COBBLESTONE");
        // Marks where the new output starts, so only lines caused by the ticks are checked.
        int before = host.output().size();
        // 600 ticks are advanced because the milestone check runs on ticks, not on each break.
        run("tick 600");
        List<String> check = host.output().subList(before, host.output().size());
        assertTrue(check.contains(BROADCAST), String.join("\n", check));
        assertTrue(check.contains("[Alice] title: §aSERVER MILESTONE! | §7Cobblestone Crew"));
        assertTrue(check.contains("[Alice] sound: UI_TOAST_CHALLENGE_COMPLETE"));
        assertTrue(check.contains("[Alice] xp +50"));
        assertTrue(check.contains("[Alice] item: IRON_INGOT x4"));
        assertEquals(1, plugin().getMilestoneManager().getMilestoneProgress("cobblestone").getCurrentLevel());

        run("cmd Alice lanlelia", "click Alice 24");
        // The menu lore joins lines with " | "; after level 1, the next target shows as 1.0K.
        assertTrue(printed("§7Cobblestone Crew | §7Cobblestone and stone mined by everyone |  | §bLevel: §f1 | §eNext: §f1.0K"));

        run("tick 600");
        // Still one of each over the whole run, so the second check did not complete level 1
        // again.
        assertEquals(1, count(BROADCAST));
        assertEquals(1, count("SERVER MILESTONE!"));
    }
}
