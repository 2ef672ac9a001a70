/*
 * Looks up the newest version once per checkAsync call and lets notifyPlayer pass it on later.
 * checkAsync reads the URL on the calling thread, then fetches it in an async Bukkit task with
 * five-second connect and request limits. A 200 answer whose trimmed text differs from the running
 * version is stored in newVersion. Any failure only logs a warning and leaves newVersion null, so
 * notifyPlayer stays silent.
 */
package com.lanlelia.survival.update;

import com.lanlelia.survival.LanleLiaPlugin;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Reads the newest version, as plain text, from update-checker.url and tells players holding
 * lanlelia.update when it differs from the running version.
 */
public class UpdateChecker {

    private final LanleLiaPlugin plugin;
    // Set on the async thread, read on the server thread; null while no newer version is known.
    private volatile String newVersion;

    public UpdateChecker(LanleLiaPlugin plugin) {
        this.plugin = plugin;
    }

    public void checkAsync() {
        // Read before the task is scheduled, so the async thread does not touch the config; a
        // missing key defaults to empty and skips the check.
        String url = plugin.getConfigManager().getMainConfig().getString("update-checker.url", "");
        if (url.isEmpty()) {
            plugin.getLogger().info("Update check skipped: update-checker.url is empty");
            return;
        }
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
                HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                // Trimmed so that a body such as "1.1.0\n" is compared without its trailing
                // newline.
                String latest = response.body().trim();
                // A non-200 status or a blank body gives one warning and leaves newVersion unset.
                if (response.statusCode() != 200 || latest.isEmpty()) {
                    plugin.getLogger().warning("Update check failed: bad answer (HTTP " + response.statusCode() + ") from " + url);
                    return;
                }
                if (!latest.equals(plugin.getDescription().getVersion())) {
                    newVersion = latest;
                    plugin.getLogger().info("A new version is available: " + latest
                            + " (running " + plugin.getDescription().getVersion() + ")");
                }
            } catch (Exception e) {
                // Catches connect failures, timeouts and a malformed URL from URI.create alike, so
                // a failed check never stops the plugin.
                plugin.getLogger().warning("Update check failed for " + url + ": " + e);
            }
        });
    }

    public void notifyPlayer(Player player) {
        // Nothing is sent before a check has found a different version, or when none ever does.
        if (newVersion == null || !player.hasPermission("lanlelia.update")) return;
        String prefix = plugin.getConfigManager().getMessagesConfig().getString("prefix", "&6[LanleLia] &r");
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                prefix + "&eVersion " + newVersion + " of LanleLia - Survival is available."));
    }
}
