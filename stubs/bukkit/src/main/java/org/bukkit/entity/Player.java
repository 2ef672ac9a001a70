// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.*;

public interface Player extends HumanEntity, OfflinePlayer {
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void giveExp(int amount);
    int getTotalExperience();
}
