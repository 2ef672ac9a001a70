// Stand-in for the Bukkit server API. Only the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, UI_TOAST_CHALLENGE_COMPLETE
}
