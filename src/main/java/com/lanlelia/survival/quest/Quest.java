/*
 * Mutable description of a single quest. The id and type are fixed at construction; name,
 * description, action, target and amount, duration, display flags, reward and a source tag are
 * filled in through setters. Nothing here tracks a player's progress. PlayerQuestData holds these
 * objects in its active collections and compares them by identity, since equals is not overridden.
 */
package com.lanlelia.survival.quest;

import com.lanlelia.survival.advancement.AdvancementType;
import com.lanlelia.survival.reward.Reward;

public class Quest {
    private final String id;
    private final QuestType type;
    private String name;
    private String description;
    /**
     * The action the quest asks for, such as MINE or KILL.
     */
    private AdvancementType actionType;
    private String target;
    private int targetAmount;
    /**
     * No unit is enforced here; the class only stores the number.
     */
    private long duration;
    private boolean broadcast;
    private boolean hidden;
    /**
     * May stay null, since nothing here requires a reward.
     */
    private Reward reward;
    private String generatedFrom;

    /**
     * Only id and type are required; every other field keeps its default (null, 0 or false) until
     * it is set.
     */
    public Quest(String id, QuestType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() { return id; }

    public QuestType getType() { return type; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public AdvancementType getActionType() { return actionType; }

    public void setActionType(AdvancementType actionType) { this.actionType = actionType; }

    public String getTarget() { return target; }

    public void setTarget(String target) { this.target = target; }

    public int getTargetAmount() { return targetAmount; }

    public void setTargetAmount(int targetAmount) { this.targetAmount = targetAmount; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public boolean isBroadcast() { return broadcast; }

    public void setBroadcast(boolean broadcast) { this.broadcast = broadcast; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public Reward getReward() { return reward; }

    public void setReward(Reward reward) { this.reward = reward; }

    public String getGeneratedFrom() { return generatedFrom; }

    public void setGeneratedFrom(String generatedFrom) { this.generatedFrom = generatedFrom; }
}
