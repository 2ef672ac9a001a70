/*
 * Fixed set of milestone categories, each with a display label; MilestoneManager ties each one to
 * exactly one top-level section of the milestones config.
 */
package com.lanlelia.survival.milestone;

public enum MilestoneCategory {
    MINING("Mining"),
    COMBAT("Combat"),
    BUILDING("Building"),
    FARMING("Farming"),
    EXPLORATION("Exploration"),
    CRAFTING("Crafting"),
    FISHING("Fishing"),
    PLAYTIME("Playtime"),
    PLAYERS("Players");

    private final String displayName;

    MilestoneCategory(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
