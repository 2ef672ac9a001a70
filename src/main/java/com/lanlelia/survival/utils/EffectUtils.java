package com.lanlelia.survival.utils;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Effects shown to players.
 */
public final class EffectUtils {

    private EffectUtils() {
    }

    /** Plays the unlock sound to the player. */
    public static void playAdvancementUnlock(Player player) {
        // Volume and pitch 1.0 play the sound at its normal level and pitch.
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }
}
