// Stand-in for the Bukkit server API: the console host's boss bar; the host prints it when a visible bar has changed.
package consolehost;

import java.util.*;
import org.bukkit.boss.*;
import org.bukkit.entity.Player;

class HostBossBar implements BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private double progress = 1.0;
    private boolean visible = true;
    private String shown;

    HostBossBar(String title, BarColor color) {
        this.title = title;
        this.color = color;
    }

    @Override public void setTitle(String title) { this.title = title; }
    @Override public void setColor(BarColor color) { this.color = color; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public synchronized void removeAll() { players.clear(); }

    @Override
    public void setProgress(double progress) {
        if (!(progress >= 0.0 && progress <= 1.0)) throw new IllegalArgumentException("progress " + progress + " is outside 0.0 to 1.0");
        this.progress = progress;
    }

    @Override
    public synchronized void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
        shown = null;
    }

    /** Prints the bar to its players if it is visible and not as they last saw it. */
    synchronized void flush(ConsoleHost host) {
        String now = visible ? String.format(Locale.ROOT, "%s (%.2f, %s)", title, progress, color) : null;
        if (now != null && !now.equals(shown)) players.forEach(p -> host.print("[" + p.getName() + "] bossbar: " + now));
        shown = now;
    }
}
