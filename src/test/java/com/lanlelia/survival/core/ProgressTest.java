/*
 * Checks player and server counters through join, quit, death, chat and placing, and checks that
 * they survive a restart on the same folder. Each restart builds a new host, so output counts
 * after it see only new lines. The last test edits messages.yml before a restart to show that the
 * file is read from disk.
 */
package com.lanlelia.survival.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lanlelia.survival.HostTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ProgressTest extends HostTestBase {

    /**
     * The prefix's '&' codes already appear translated to '§', so the line tests both the prefix
     * and the colouring.
     */
    private static final String WELCOME = "[Alice] message: §6[LanleLia] §r§aWelcome! You've received a starter pack!";

    private PlayerProgress progress(String name) {
        return plugin().getProgressManager().getProgress(host.player(name));
    }

    private ServerStats stats() {
        return plugin().getProgressManager().getServerStats();
    }

    private File dataFile(String name) {
        // Under the temporary server folder, which restart reuses, so files written here outlive a
        // restart.
        return serverFolder.resolve("plugins/LanleLiaSurvival/" + name).toFile();
    }

    private long count(String text) {
        return host.output().stream().filter(line -> line.contains(text)).count();
    }

    @Test
    void firstJoinGetsStarterPackAndColouredWelcomeRejoinDoesNot() {
        // A rejoin in the same run gets no second pack, and unique players counts Alice once.
        run("join Alice", "quit Alice", "join Alice");
        assertEquals(1, count(WELCOME));
        assertEquals(1, count("[Alice] item: STONE_SWORD x1"));
        assertEquals(1, stats().getUniquePlayers());
    }

    @Test
    void quitAddsPlayTimeAndSavesPlayerFile() throws Exception {
        run("join Alice");
        // The sleep makes the session last at least 20 milliseconds, which the playtime check
        // relies on.
        Thread.sleep(20);
        run("quit Alice");
        // Offline-mode servers derive this name-based UUID from "OfflinePlayer:" plus the name;
        // the test uses it to find Alice's saved file.
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes("UTF-8"));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dataFile("playerdata/" + uuid + ".yml"));
        assertTrue(saved.getLong("playtime") >= 20);
        // Only one session has ended, so the server total must equal that one saved value.
        assertEquals(saved.getLong("playtime"), stats().getTotalPlayTime());
    }

    @Test
    void deathRecordsTime() {
        long before = System.currentTimeMillis();
        run("join Alice", "die Alice");
        // lastDeath holds a wall-clock millisecond time taken after the test began.
        assertTrue(progress("Alice").getLastDeath() >= before);
    }

    @Test
    void chatNamingAPlayerCountsAMention() {
        // Only the player named in the text is counted, not the sender.
        run("join Alice", "join Bob", "chat Alice hello Bob");
        assertEquals(1, progress("Bob").getTimesMentioned());
        assertEquals(0, progress("Alice").getTimesMentioned());
    }

    @Test
    void hopperIsRecordedAsStructure() {
        // The hopper is recorded server-wide, and placing it does not add a second unique player.
        run("join Alice", "place Alice HOPPER");
        assertTrue(stats().getDiscoveredStructures().contains("HOPPER"));
        assertEquals(1, stats().getUniquePlayers());
    }

    @Test
    void restartKeepsCountersUniquePlayersAndStructure() throws Exception {
        // Sets each counter checked after the restart: a mention, a placed block, a death and
        // playtime.
        run("join Alice", "join Bob", "chat Alice hi Bob", "place Bob HOPPER", "die Alice");
        Thread.sleep(20);
        run("quit Alice", "quit Bob");
        restart();
        run("join Alice", "join Bob");
        // The output has restarted too, so no sword line means neither rejoin received a starter
        // pack.
        assertEquals(0, count("item: STONE_SWORD"));
        assertEquals(2, stats().getUniquePlayers());
        assertTrue(stats().getDiscoveredStructures().contains("HOPPER"));
        assertEquals(1, progress("Bob").getTimesMentioned());
        assertEquals(1, progress("Bob").getBlocksPlaced());
        assertTrue(progress("Alice").getLastDeath() > 0);
        assertTrue(progress("Alice").getTotalPlayTime() >= 20);
    }

    @Test
    void editedMessagesFileIsKeptAndUsed() throws Exception {
        // Written before the restart so the plugin loads it; the assertion shows the edited file
        // is used, not replaced by defaults.
        Files.writeString(dataFile("messages.yml").toPath(), "prefix: \"&b[X] \"\n");
        restart();
        run("join Alice");
        assertTrue(printed("[Alice] message: §b[X] §aWelcome!"));
    }
}
