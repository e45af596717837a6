/*
 * Tests general commands by starting a StandIn server in a fresh temporary folder, typing console
 * lines into it and searching what it printed. The tests cover forcespawn, lockdown, and
 * namehistory. Two tests point namehistory at a local profile service by rewriting config.yml
 * before the server starts, and one of those checks that a lookup that never gets an answer does
 * not hold up a later command.
 */
package lorrotra.banx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ProfileServer;

class GeneralCommandsTest {
    @TempDir
    Path folder;

    @Test
    void forceSpawnMovesAllButBypassHolders() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Bob 127.0.0.3 banx.bypass.forcespawn", "forcespawn",
                "join Alex 127.0.0.4", "join Local 127.0.0.1", "forcespawn Alex 127.0.0.1");
        // Exactly one count shows that the second forcespawn left Steve where he was, because it
        // only touches the names and addresses it lists.
        assertEquals(1, StandIn.count(out, "[Steve] teleported to world 0.0 64.0 0.0"), out);
        assertFalse(out.contains("[Bob] teleported"), out);
        assertTrue(out.contains("[Alex] teleported"), out);
        assertTrue(out.contains("[Local] teleported"), out);
    }

    @Test
    void lockDownKicksLockedPlayerOnJoin() throws Exception {
        // Steve and Alex join and quit first so the server knows them. Nobody never joined, so
        // locking it down fails. After Steve is locked down, his rejoin is refused while Alex
        // still gets in.
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "quit Steve", "join Alex 127.0.0.3", "quit Alex",
                "lockdown all Nobody", "lockdown all Steve", "join Steve 127.0.0.2", "join Alex 127.0.0.3");
        assertTrue(out.contains("Error: Nobody doesn't exist"), out);
        assertTrue(out.contains("[Steve] kicked: Server is locked down!"), out);
        assertFalse(out.contains("[Alex] kicked"), out);
    }

    @Test
    void nameHistoryAsksProfileApi() throws Exception {
        Path profiles = folder.resolve("profiles.txt");
        // Alex's profile holds an older name, Alex_old, and Steve's holds one name. Nobody has no
        // profile at all.
        Files.writeString(profiles, "e4f6a3a1c2b84d0f9a1b2c3d4e5f6a7b Alex_old Alex@1400000000000\n5627dd98e6be3c21b8a8e92344183641 Steve\n");
        // Port 0 lets the system choose a free port, which is read back through getAddress().
        HttpServer api = ProfileServer.start(0, profiles);
        try {
            StandIn.config(folder, "https://api.mojang.com", "http://127.0.0.1:" + api.getAddress().getPort());
            StandIn server = new StandIn(folder);
            // Each await waits up to ten seconds for that lookup's answer, so stop is typed only
            // after all three have replied.
            server.send("namehistory Alex").await("Alex - ");
            server.send("namehistory Steve").await("Steve - ");
            server.send("namehistory Nobody").await("Mojangs");
            String out = server.stop();
            // The old name must be listed once, not repeated for each entry.
            assertEquals(1, StandIn.count(out, "Alex_old - "), out);
            assertTrue(out.contains("Alex - "), out);
            assertTrue(out.contains("Steve - "), out);
            assertTrue(out.contains("That player doesn't exist in Mojangs database"), out);
        } finally {
            // This runs even when an assertion fails, so the HTTP server never outlives the test.
            api.stop(0);
        }
    }

    @Test
    void nameHistoryLeavesServerThreadFree() throws Exception {
        StandIn server;
        String out;
        // a profile API that takes the connection and never answers
        try (ServerSocket api = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            StandIn.config(folder, "https://api.mojang.com", "http://127.0.0.1:" + api.getLocalPort());
            server = new StandIn(folder);
            // The getip answer must still arrive while namehistory is left hanging; await gives up
            // after ten seconds.
            out = server.send("join Steve 127.0.0.2", "namehistory Steve", "getip Steve").await("IP of Steve");
        }
        server.stop();
        assertTrue(out.contains("IP of Steve is 127.0.0.2"), out);
    }
}
