/*
 * Tests warnings and persistence. Warnings are lifted one per unwarn, newest first, and an address
 * warning the same way. Bans, mutes and warnings saved on one run are still in force when a second
 * StandIn run starts in the same folder. The second half reads the files the first run wrote under
 * plugins/BanX/players and plugins/BanX/ips.
 */
package lorrotra.banx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordsTest {
    @TempDir
    Path folder;

    @Test
    void unwarnLiftsEachWarning() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Bob 127.0.0.3",
                "warn Steve first", "warn Steve second", "unwarn Steve", "unwarn Steve", "unwarn Steve");
        // The two lines are adjacent in this order, so the newest warning is lifted first.
        assertTrue(out.contains("[Bob] console unwarned a player (was: second).\n[Bob] console unwarned a player (was: first).\n"), out);
        // The third unwarn finds no warning left.
        assertEquals(1, StandIn.count(out, "That player is not warned"), out);
    }

    @Test
    void unipwarnLiftsAddressWarning() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Bob 127.0.0.3",
                "ipwarn 127.0.0.2 spam", "unipwarn 127.0.0.2", "unipwarn 127.0.0.2");
        assertTrue(out.contains("[Bob] console unwarned a player (was: spam).\n"), out);
        assertEquals(1, StandIn.count(out, "That ip is not warned"), out);
    }

    @Test
    void recordsSurviveRestart() throws Exception {
        // Both players join and quit first so the server knows their UUID and address before they
        // are punished offline.
        new StandIn(folder).stop("join Steve 127.0.0.2", "quit Steve", "join Bob 127.0.0.3", "quit Bob",
                "ban Steve griefing", "mute Steve spam", "warn Steve rude", "ipban 127.0.0.3 alts", "ipwarn 127.0.0.3 spam");
        // Player records are named by UUID and address records by the address.
        assertTrue(Files.exists(folder.resolve("plugins/BanX/players/5627dd98-e6be-3c21-b8a8-e92344183641.yml")));
        assertTrue(Files.exists(folder.resolve("plugins/BanX/ips/127.0.0.3.yml")));

        // Carl is online to receive the broadcasts. The unwarn and unmute succeed only if the
        // saved records were loaded.
        String out = new StandIn(folder).stop("join Carl 127.0.0.4", "unwarn Steve", "unmute Steve",
                "join Steve 127.0.0.2", "join Bob 127.0.0.3");
        assertTrue(out.contains("[Carl] console unwarned a player (was: rude).\n"), out);
        assertTrue(out.contains("[Carl] console unmuted a player (was: spam).\n"), out);
        assertTrue(out.contains("[Steve] kicked: You are banned by console for griefing."), out);
        assertTrue(out.contains("[Bob] kicked: Your address is banned by console for alts."), out);
    }
}
