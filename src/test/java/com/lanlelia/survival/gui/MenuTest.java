/*
 * Walks the menus by running console commands and reading the title from the latest inventory line
 * printed. Slot 49 acts as the back button in each submenu, and the slot numbers follow the main
 * and quest menu layouts. The other tests cover a click in the player's own inventory and a
 * command sent from the console.
 */
package com.lanlelia.survival.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelia.survival.HostTestBase;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuTest extends HostTestBase {

    /** Title of the menu P has open, from the last inventory line printed. */
    private String openTitle() {
        // Searches backwards so that the most recent menu wins.
        List<String> out = host.output();
        for (int i = out.size() - 1; i >= 0; i--) {
            // 15 is the length of "[P] inventory: ", so the rest is the title.
            if (out.get(i).startsWith("[P] inventory: ")) return out.get(i).substring(15);
        }
        // An empty title matches none of the expected prefixes, so a missing menu fails the step.
        return "";
    }

    @Test
    void commandOpensMainMenuAndClicksWalkEveryMenuAndBack() {
        run("join P");
        // Taken from the first configured category, so the test follows whatever slot the config
        // gives it.
        int category = plugin().getAdvancementManager().getCategories().iterator().next().getSlot();
        String[][] steps = {
            {"cmd P lanlelia", "§8§lServer Progression"},
            {"click P 20", "§8Server Advancements"},
            {"click P " + category, "§8Adv: "},
            {"click P 49", "§8Server Advancements"},
            {"click P 49", "§8§lServer Progression"},
            {"click P 22", "§8Server Quests"},
            {"click P 11", "§8Daily Quests"},
            {"click P 49", "§8Server Quests"},
            {"click P 13", "§8Weekly Quests"},
            {"click P 49", "§8Server Quests"},
            {"click P 15", "§8Special Quests"},
            {"click P 49", "§8Server Quests"},
            {"click P 49", "§8§lServer Progression"},
            {"click P 24", "§8Server Milestones"},
            {"click P 49", "§8§lServer Progression"},
            {"click P 29", "§8Your Statistics"},
            {"click P 49", "§8§lServer Progression"},
            {"click P 31", "§8Your Rewards"},
            {"click P 49", "§8§lServer Progression"},
        };
        for (String[] step : steps) {
            run(step[0]);
            // On failure the message names the command and the title that actually opened.
            assertTrue(openTitle().startsWith(step[1]), step[0] + " opened " + openTitle());
        }
    }

    @Test
    void clickInOwnInventoryAtAButtonsSlotDoesNothing() {
        run("join P", "cmd P lanlelia");
        host.player("P").getInventory().setItem(20, new ItemStack(Material.DIRT));
        run("click P 65"); // the player's slot 20, below the 54-slot menu
        // The main menu stays open, so the click was not taken as the menu's slot 20 button.
        assertTrue(openTitle().startsWith("§8§lServer Progression"), "opened " + openTitle());
    }

    @Test
    void consoleIsRefused() {
        run("cmd console lanlelia");
        assertTrue(printed("[console] message: §cOnly players can use this command."));
        // The refusal means no inventory was opened at all.
        assertEquals(0, host.output().stream().filter(l -> l.contains("inventory:")).count());
    }
}
