/*
 * Tracks one milestone's latest stat value and the set of completed level numbers.
 * MilestoneManager updates it on each check and uses getNextLevel and isMaxLevelReached to choose
 * what to test next.
 */
package com.lanlelia.survival.milestone;

import java.util.HashSet;
import java.util.Set;

public class MilestoneProgress {
    private final String milestoneId;
    private long currentProgress;
    private int currentLevel;
    private final Set<Integer> completedLevels;

    public MilestoneProgress(String milestoneId) {
        this.milestoneId = milestoneId;
        this.currentProgress = 0;
        this.currentLevel = 0;
        this.completedLevels = new HashSet<>();
    }

    public String getMilestoneId() { return milestoneId; }

    public long getCurrentProgress() { return currentProgress; }

    public void setCurrentProgress(long currentProgress) { this.currentProgress = currentProgress; }

    public int getCurrentLevel() { return currentLevel; }

    public void setCurrentLevel(int currentLevel) { this.currentLevel = currentLevel; }

    public int getNextLevel() { return currentLevel + 1; }

    public void completeLevel(int level) {
        completedLevels.add(level);
        // currentLevel becomes the level just passed in, not the highest level so far.
        currentLevel = level;
    }

    public boolean isLevelCompleted(int level) { return completedLevels.contains(level); }

    public boolean isMaxLevelReached(int maxLevel) { return currentLevel >= maxLevel; }

    public boolean isMaxLevelReached() {
        // With the fixed total of five, this turns true once five distinct levels are recorded,
        // whatever the milestone actually defines.
        return !completedLevels.isEmpty() && completedLevels.size() >= getTotalPossibleLevels();
    }

    private int getTotalPossibleLevels() { return 5; }

    public double getProgressPercentage(long target) {
        if (target == 0) return 0;
        // Capped at 100: progress 5 of 20 gives 25.0, and 30 of 20 gives 100. A zero target
        // returns 0 instead of dividing.
        return Math.min(currentProgress * 100.0 / target, 100);
    }
}
