package com.lanlelia.survival.listeners;

import com.lanlelia.survival.LanleLiaPlugin;
import com.lanlelia.survival.advancement.AdvancementType;
import com.lanlelia.survival.advancement.ServerAdvancement;

import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Counts crop harvesting: a fully grown crop broken by a player.
 */
public class QuestProgressListener implements Listener {

    private final LanleLiaPlugin plugin;

    public QuestProgressListener(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after the other priorities, and ignoreCancelled skips cancelled breaks. Only
     * breaks that go through are counted.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // Only a crop at its maximum age counts; unripe crops and other blocks count nothing.
        if (!(event.getBlock().getBlockData() instanceof Ageable crop)
                || crop.getAge() < crop.getMaximumAge()) return;

        Player player = event.getPlayer();
        // getProgress loads the player's progress first if it is not loaded yet.
        plugin.getProgressManager().getProgress(player).addCropHarvested();
        plugin.getProgressManager().getServerStats().addCropHarvested();

        // HARVEST advancements naming this crop, then the "ANY" ones
        for (String target : new String[]{event.getBlock().getType().name(), "ANY"}) {
            for (ServerAdvancement adv : plugin.getAdvancementManager()
                    .getMatchingAdvancements(AdvancementType.HARVEST, target)) {
                // Progress is added only while meetsRequirements holds. Harvests made before that
                // are not counted later.
                if (plugin.getAdvancementManager().meetsRequirements(player, adv)) {
                    plugin.getAdvancementManager().addProgress(player, adv.getId(), 1);
                }
            }
        }

        // Progress under the crop's own material already comes from AdvancementListener.
        plugin.getQuestManager().addProgress(player, "HARVEST", 1);
    }
}
