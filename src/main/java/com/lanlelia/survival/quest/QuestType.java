package com.lanlelia.survival.quest;

/**
 * How a quest is handed out: daily and weekly quests are generated, special ones are accepted.
 */
public enum QuestType {
    DAILY("Daily"),
    WEEKLY("Weekly"),
    SPECIAL("Special");

    /**
     * Capitalised label for display, separate from the constant's upper-case name.
     */
    private final String displayName;

    QuestType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
