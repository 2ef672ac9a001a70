package com.lanlelia.survival;

import consolehost.ConsoleHost;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in in the console host, in a fresh server folder for each test.
 */
public abstract class HostTestBase {

    /**
     * JUnit gives each test a new empty folder, so no saved state crosses tests.
     */
    @TempDir
    protected Path serverFolder;
    protected ConsoleHost host;

    @BeforeEach
    void startHost() {
        // The print stream is discarded; assertions read host.output() instead.
        host = new ConsoleHost(serverFolder.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        host.start();
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    /** Stops the server and starts it again on the same folder, as a restart does. */
    protected void restart() {
        // Stopping first lets the next start read what this stop wrote to the same folder.
        stopHost();
        startHost();
    }

    /** Runs console lines in order. */
    protected void run(String... lines) {
        for (String line : lines) {
            host.execute(line);
        }
    }

    /** Whether any printed line so far contains the text. */
    protected boolean printed(String text) {
        return host.output().stream().anyMatch(line -> line.contains(text));
    }

    protected LanleLiaPlugin plugin() {
        return LanleLiaPlugin.getInstance();
    }
}
