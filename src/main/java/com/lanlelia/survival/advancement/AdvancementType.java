/*
 * Lists the kinds of action an advancement can count, each with a short readable description;
 * config values select a constant by exact name through valueOf, so spelling and case must match.
 */
package com.lanlelia.survival.advancement;

/**
 * Represents the type/action required for an advancement
 */
public enum AdvancementType {
    MINE("Mine blocks"),
    CRAFT("Craft items"),
    KILL("Kill mobs"),
    BUILD("Place blocks"),
    EXPLORE("Discover locations"),
    COLLECT("Collect items"),
    HARVEST("Harvest crops"),
    /**
     * Shares its description text with BUILD.
     */
    PLACE("Place blocks"),
    BREED("Breed animals"),
    CATCH("Catch fish/items"),
    ENCHANT("Enchant items"),
    SERVER("Server milestones"),
    TIME("Time played"),
    TRAVEL("Travel distance"),
    SOCIAL("Interact with players"),
    SPECIAL("Special achievements");
    
    private final String description;
    
    AdvancementType(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }
}
