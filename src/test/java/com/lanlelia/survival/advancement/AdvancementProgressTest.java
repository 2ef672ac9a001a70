/*
 * Drives events through the console host and reads the counters that the listeners keep in
 * PlayerProgress. The first test checks the whole advancement map at once, so an extra or missing
 * advancement fails it. The second test feeds movement in steps and checks that four counters
 * agree.
 */
package com.lanlelia.survival.advancement;

import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanlelia.survival.HostTestBase;
import com.lanlelia.survival.core.PlayerProgress;
import com.lanlelia.survival.quest.Quest;
import com.lanlelia.survival.quest.QuestType;

import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Listener paths advance each matching advancement once per event; walking counts whole blocks. */
class AdvancementProgressTest extends HostTestBase {

    @Test
    void eachListenerPathAdvancesItsAdvancementOncePerEvent() {
        // Both block breaks advance first_dig, giving 2. The zombie kill advances zombie_slayer
        // and monster_hunter. Crafting four torches adds 4, so a craft counts its amount, not one
        // per event.
        run("join Alice", "break Alice NETHER_QUARTZ_ORE", "place Alice BRICKS", "kill Alice ZOMBIE",
                "craft Alice TORCH 4", "craft Alice IRON_PICKAXE 1", "enchant Alice", "fish Alice",
                "breed Alice COW", "sleep Alice", "break Alice WHEAT");
        PlayerProgress progress = plugin().getProgressManager().getProgress(host.player("Alice"));
        assertEquals(Map.ofEntries(entry("first_dig", 2), entry("quartz_miner", 1), entry("builder", 1),
                entry("brick_layer", 1), entry("zombie_slayer", 1), entry("monster_hunter", 1),
                entry("torch_maker", 4), entry("toolsmith", 1), entry("enchanter", 1), entry("angler", 1),
                entry("breeder", 1), entry("sleepy_head", 1), entry("farmer", 1)),
                progress.getAdvancementProgress());
    }

    @Test
    void walkingInQuarterStepsCountsWholeBlocksAndAJumpCountsNothing() {
        run("join Alice");
        Player alice = host.player("Alice");
        Quest walk = new Quest("walk_test", QuestType.DAILY);
        walk.setTarget("WALK");
        walk.setTargetAmount(100);
        // Put straight into the active dailies, so the walk listener finds a WALK quest without
        // relying on random generation.
        plugin().getQuestManager().getPlayerData(alice).getActiveDailyQuests().put("walk_test", walk);
        // 80 steps of 0.25 blocks make 20 whole blocks.
        for (int i = 0; i < 80; i++) {
            run("move Alice 0.25 0");
        }
        // A single 150-block jump must add nothing, which leaves every total at 20.
        run("move Alice 150 0");
        PlayerProgress progress = plugin().getProgressManager().getProgress(alice);
        assertEquals(20, progress.getDistanceTraveled());
        assertEquals(20, plugin().getProgressManager().getServerStats().getDistanceTraveled());
        assertEquals(20, progress.getAdvancementProgress("wanderer"));
        assertEquals(20, progress.getQuestProgress("walk_test"));
    }
}
