/*
 * Definition of one server milestone: id and category are fixed at construction, while name,
 * description, type and target are set afterwards, and numbered levels are stored in a hash map.
 * The target string chooses which server stat feeds it, and getLevel returns null once no level
 * exists for the number asked.
 */
package com.lanlelia.survival.milestone;

import java.util.HashMap;
import java.util.Map;

/**
 * A server-wide goal with numbered levels; the target string picks the stat that feeds it.
 */
public class Milestone {
    private final String id;
    private final MilestoneCategory category;
    private String name;
    private String description;
    private String type;
    private String target;
    /**
     * Level numbers need not be contiguous or start at 1, and a level added again under the same
     * number replaces the earlier one.
     */
    private final Map<Integer, MilestoneLevel> levels = new HashMap<>();

    public Milestone(String id, MilestoneCategory category) {
        this.id = id;
        this.category = category;
    }

    public String getId() { return id; }
    public MilestoneCategory getCategory() { return category; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public void setType(String type) { this.type = type; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }

    /**
     * put overwrites any level already stored under the same number, so the last call for a number
     * wins.
     */
    public void addLevel(int level, MilestoneLevel milestoneLevel) { levels.put(level, milestoneLevel); }

    /** Null past the last level. */
    public MilestoneLevel getLevel(int level) { return levels.get(level); }
}
