/*
 * Gives rewards directly through RewardManager after a join, then checks the pending list and the
 * warning log. The second test covers the null and unknown-name paths.
 */
package com.lanlelia.survival.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelia.survival.HostTestBase;
import com.lanlelia.survival.reward.Reward;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** Rewards: items that do not fit, unknown materials and packages. */
class RewardManagerTest extends HostTestBase {

    @Test
    void itemsThatDoNotFitBecomePending() {
        run("join Alice"); // the starter pack takes 3 of the 36 slots
        Player alice = host.player("Alice");
        Reward reward = new Reward();
        // 2304 dirt fills 36 stacks of 64. The 33 free slots take 2112, which leaves 192 pending,
        // and the diamonds then find no slot, so all 5 wait.
        reward.addItemReward("DIRT:2304");
        reward.addItemReward("DIAMOND:5");
        plugin().getRewardManager().giveReward(alice, reward);
        // Pending entries keep the order in which the items were given.
        assertEquals(List.of("DIRT:192", "DIAMOND:5"),
                plugin().getProgressManager().getProgress(alice).getPendingRewards());
    }

    @Test
    void unknownMaterialIsNullAndUnknownPackageIsLogged() {
        run("join Alice");
        // An unknown material returns null before any amount is parsed.
        assertNull(plugin().getRewardManager().parseItemString("NO_SUCH_ITEM:3"));
        plugin().getRewardManager().giveRewardPackage(host.player("Alice"), "no_such_pack");
        assertTrue(printed("[WARNING] Unknown reward package: no_such_pack"));
    }
}
