/*
 * Mines blocks through the console host and counts printed lines to check unlock order. Each line
 * counts once and output is never cleared within a test, so counts are totals since join.
 */
package com.lanlelia.survival.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelia.survival.HostTestBase;
import com.lanlelia.survival.core.PlayerProgress;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Unlocking: threshold sounds, reward, effect, broadcast, title, deepslate ores, prerequisites. */
class AdvancementUnlockTest extends HostTestBase {

    /**
     * Counts every matching line printed since the host started.
     */
    private long count(String text) {
        return host.output().stream().filter(line -> line.contains(text)).count();
    }

    private void mine(String material, int times) {
        for (int i = 0; i < times; i++) {
            run("break Alice " + material);
        }
    }

    private PlayerProgress alice() {
        return plugin().getProgressManager().getProgress(host.player("Alice"));
    }

    @Test
    void unlockPlaysThresholdSoundsThenRewardEffectBroadcastAndTitleOnce() {
        run("join Alice");
        mine("IRON_ORE", 4); // the prerequisite: 25/50/75 % of 4, then its unlock
        mine("DIAMOND_ORE", 3);
        // Three threshold sounds come from iron before its unlock and three from diamond's first
        // three breaks.
        assertEquals(6, count("[Alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        // This single level-up sound is the iron prerequisite's unlock.
        assertEquals(1, count("[Alice] sound: ENTITY_PLAYER_LEVELUP"));
        mine("DIAMOND_ORE", 2);
        for (String line : List.of("[Alice] xp +100", "[Alice] item: DIAMOND x2",
                "[console] dispatch: say Alice found diamonds!", "[Alice] permission: lanlelia.diamond",
                "[console] dispatch: eco give Alice 500", "has completed advancement: §e§bDiamond Hunter",
                "[Alice] title: §6ADVANCEMENT COMPLETE! | §bDiamond Hunter")) {
            // Each reward part, the broadcast and the title must appear exactly once, with the
            // name in the config's colour codes.
            assertEquals(1, count(line), line);
        }
        // The second level-up is the diamond unlock, and no threshold sound is added on the way
        // there.
        assertEquals(2, count("[Alice] sound: ENTITY_PLAYER_LEVELUP"));
        assertEquals(6, count("[Alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        // Only one broadcast line appears, so the iron unlock does not broadcast.
        assertEquals(1, count("[broadcast]"));
        assertEquals(0, count("title: §6ADVANCEMENT COMPLETE! | §7Iron Miner")); // importance 2
    }

    @Test
    void deepslateOreCountsOnceForThePlainOre() {
        run("join Alice");
        // Each deepslate break adds one to iron_miner, not two.
        mine("DEEPSLATE_IRON_ORE", 3);
        assertEquals(3, alice().getAdvancementProgress("iron_miner"));
        mine("DEEPSLATE_IRON_ORE", 1);
        assertTrue(alice().hasCompletedAdvancement("iron_miner"));
    }

    @Test
    void prerequisiteHoldsItsFollowerBack() {
        run("join Alice");
        mine("DIAMOND_ORE", 4);
        // Diamond breaks made before the prerequisite is done leave progress at zero, so nothing
        // is banked.
        assertEquals(0, alice().getAdvancementProgress("diamond_hunter"));
        assertFalse(alice().hasCompletedAdvancement("diamond_hunter"));
        mine("IRON_ORE", 4);
        mine("DIAMOND_ORE", 4);
        // The four later breaks alone complete it.
        assertTrue(alice().hasCompletedAdvancement("diamond_hunter"));
    }
}
