/*
 * One numbered tier of a milestone: the stat value that completes it and an optional reward, both
 * filled in by MilestoneManager after construction.
 */
package com.lanlelia.survival.milestone;

import com.lanlelia.survival.reward.Reward;

public class MilestoneLevel {
    private final int level;
    private long target;
    /**
     * Stays null when the level has no reward section; completion then skips both the broadcast
     * and the handout.
     */
    private Reward reward;

    public MilestoneLevel(int level) {
        this.level = level;
    }

    public int getLevel() { return level; }
    public long getTarget() { return target; }
    public void setTarget(long target) { this.target = target; }
    public Reward getReward() { return reward; }
    public void setReward(Reward reward) { this.reward = reward; }
}
