/*
 * Mutable definition of one advancement: only the id is fixed at construction, and every other
 * field starts at a default (null strings, type and reward; amount and importance 1; flags false;
 * empty prerequisite list) until a setter fills it. Importance is turned into a display name on
 * request, and the prerequisite list is held by reference rather than copied.
 */
package com.lanlelia.survival.advancement;

import com.lanlelia.survival.reward.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * One server advancement as defined in advancements.yml.
 */
public class ServerAdvancement {

    /**
     * The only field set by the constructor; all others are filled after construction.
     */
    private final String id;
    private String name;
    private String description;
    private String category;
    private AdvancementType type;
    private String target;
    private int targetAmount = 1;
    /**
     * Read by getImportanceName; setImportance accepts any int, so values outside 2 to 5 still
     * display as Common.
     */
    private int importance = 1;
    private boolean hidden;
    private boolean broadcast;
    /**
     * Starts empty so hasPrerequisites is false for an advancement that never had a list set;
     * passing null to setPrerequisites makes hasPrerequisites throw NullPointerException.
     */
    private List<String> prerequisites = new ArrayList<>();
    /**
     * Stays null when no reward was set, so readers must check before use.
     */
    private Reward reward;

    public ServerAdvancement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public AdvancementType getType() {
        return type;
    }

    public void setType(AdvancementType type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /** How many actions the advancement needs (default 1). */
    public int getTargetAmount() {
        return targetAmount;
    }

    public void setTargetAmount(int targetAmount) {
        this.targetAmount = targetAmount;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    /** Names importance 1 to 5. */
    public String getImportanceName() {
        // Importance 3 gives Rare and 5 gives Legendary; 1, 0, 6 or -4 all fall to the default and
        // give Common.
        return switch (importance) {
            case 2 -> "Uncommon";
            case 3 -> "Rare";
            case 4 -> "Epic";
            case 5 -> "Legendary";
            default -> "Common";
        };
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this advancement's
     * prerequisites.
     */
    public List<String> getPrerequisites() {
        return prerequisites;
    }

    public void setPrerequisites(List<String> prerequisites) {
        this.prerequisites = prerequisites;
    }

    public boolean hasPrerequisites() {
        return !prerequisites.isEmpty();
    }

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }
}
