// Stand-in for the Bukkit server API.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public interface BossBar {
    void setTitle(String title);
    void setColor(BarColor color);
    /** @throws IllegalArgumentException outside 0.0 to 1.0 */
    void setProgress(double progress);
    void addPlayer(Player player);
    void removeAll();
    void setVisible(boolean visible);
}
