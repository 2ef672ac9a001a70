/*
 * Starts a local HTTP server, points update-checker.url at it through config.yml and restarts, so
 * the plugin's enable runs the check. The tests cover a newer version, the same version, a refused
 * connection, a bad status, an empty URL and the checker disabled. Results are read from the log
 * lines and from the messages sent to joining players.
 */
package com.lanlelia.survival.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlelia.survival.HostTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateCheckerTest extends HostTestBase {

    private HttpServer server;

    @AfterEach
    void stopServer() {
        // Null when the test served nothing.
        if (server != null) server.stop(0);
    }

    /** Serves body with the given status on 127.0.0.1 and returns its URL. */
    private String serve(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the length lets the body go out in one fixed-length response.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
    }

    /** Rewrites the data folder's config.yml and restarts the server. */
    private void configure(String url, boolean enabled) throws IOException {
        Path config = serverFolder.resolve("plugins/LanleLiaSurvival/config.yml");
        // Relies on the default config containing url: "" and enabled: true; the restart makes the
        // plugin read the edited file.
        Files.writeString(config, Files.readString(config)
                .replace("url: \"\"", "url: \"" + url + "\"")
                .replace("enabled: true", "enabled: " + enabled));
        restart();
    }

    /**
     * Checks only chat messages to that player about an available version.
     */
    private boolean told(String player) {
        return host.output().stream().anyMatch(l -> l.startsWith("[" + player + "] message:") && l.contains("is available"));
    }

    private long warnings() {
        return host.output().stream().filter(l -> l.startsWith("[WARNING] Update check failed")).count();
    }

    @Test
    void newerVersionIsLoggedAndToldToOpsOnly() throws IOException {
        // The trailing newline is trimmed before the comparison.
        configure(serve(200, "1.1.0\n"), true);
        // The test expects the log line to be printed already once configure returns.
        assertTrue(printed("[INFO] A new version is available: 1.1.0"));
        // Only Op is made operator, and Guest must not be told.
        run("join Op", "op Op", "join Guest", "tick 40");
        assertTrue(printed("[Op] message: §6[LanleLia] §r§eVersion 1.1.0 of LanleLia - Survival is available."));
        assertFalse(told("Guest"));
    }

    @Test
    void sameVersionTellsNobody() throws IOException {
        // Equal to the running version, so newVersion stays null and no warning is logged.
        configure(serve(200, "1.0.0"), true);
        run("join Op", "op Op", "tick 40");
        assertFalse(told("Op"));
        assertFalse(printed("A new version"));
        assertEquals(0, warnings());
    }

    @Test
    void deadUrlWarnsOnceAndPluginRunsOn() throws IOException {
        int port;
        // Binds a free loopback port and closes it at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        configure("http://127.0.0.1:" + port + "/version", true);
        // Exactly one warning, and the enable still completes.
        assertEquals(1, warnings());
        assertTrue(printed("LanleLia - Survival has been enabled!"));
        run("join Op", "op Op", "tick 40");
        assertFalse(told("Op"));
    }

    @Test
    void badAnswerWarnsOnce() throws IOException {
        // A 404 takes the bad-answer path, but the checker object still exists.
        configure(serve(404, "not here"), true);
        assertEquals(1, warnings());
        assertNotNull(plugin().getUpdateChecker());
    }

    @Test
    void emptyUrlSkipsAndDisabledMakesNoChecker() throws IOException {
        // The default config's empty URL is reported at the first start.
        assertTrue(printed("[INFO] Update check skipped: update-checker.url is empty"));
        configure(serve(200, "1.1.0"), false);
        // With enabled false no checker is created, so the served version is never fetched and no
        // one is told.
        assertNull(plugin().getUpdateChecker());
        run("join Op", "op Op", "tick 40");
        assertFalse(printed("Update check") || told("Op"));
    }
}
