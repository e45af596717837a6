/*
 * Tests the wording players receive: notices to the punished player, broadcasts to everyone else,
 * which recipients the -s, -ss and -a flags choose, a config missing the tempban template, and the
 * reply to chat under a timed address mute. Each test reads StandIn output, where a bracketed name
 * shows who saw a line.
 */
package lorrotra.banx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessagesTest {
    @TempDir
    Path folder;

    @Test
    void banBroadcastIsFilledFromGlobalPunish() throws Exception {
        // The reason owes$1 must come through literally in both Steve's notice and Bob's
        // broadcast.
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Bob 127.0.0.3", "warn Steve spam", "mute Steve owes$1", "ban Steve griefing");
        assertTrue(out.contains("[Steve] You were warned by console for spam.\n"), out);
        assertTrue(out.contains("[Steve] You are muted by console for owes$1.\n"), out);
        assertTrue(out.contains("[Bob] console muted a player for owes$1 on "), out);
        // (?s) lets .* cross line breaks. A ban without a time is broadcast with the date of the
        // ban and "until Never".
        assertTrue(out.matches("(?s).*\\[Bob] console banned a player for griefing on \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d, until Never\\.\n.*"), out);
    }

    @Test
    void unbanBroadcastComesFromGlobalUnPunish() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Bob 127.0.0.3", "ban Steve griefing", "unban Steve");
        assertTrue(out.contains("[Bob] console unbanned a player (was: griefing).\n"), out);
    }

    @Test
    void silentAndAnonymousFlagsChooseWhoSeesWhat() throws Exception {
        // Target is offline, so only the broadcasts matter. -s reaches only holders of
        // banx.see.silent, and -ss reaches nobody. -a shows "anonymous" to everyone except holders
        // of banx.see.anonymous, who still see console.
        String out = new StandIn(folder).stop("join Target 127.0.0.2", "quit Target",
                "join Bob 127.0.0.3", "join Sil 127.0.0.4 banx.see.silent", "join Ano 127.0.0.5 banx.see.anonymous",
                "mute Target a -s", "warn Target b -ss", "kick Target c -a");
        assertTrue(out.contains("[Sil] console muted a player for a"), out);
        assertFalse(out.contains("[Bob] console muted"), out);
        assertFalse(out.contains("[Ano] console muted"), out);
        assertFalse(out.contains("warned a player"), out);
        assertTrue(out.contains("[Bob] anonymous kicked a player for c"), out);
        assertTrue(out.contains("[Sil] anonymous kicked a player for c"), out);
        assertTrue(out.contains("[Ano] console kicked a player for c"), out);
    }

    @Test
    void missingTemplateLeavesPlayerTextEmpty() throws Exception {
        // Renaming the tempban key leaves no tempban template, so the kick text is empty.
        StandIn.config(folder, "  tempban:\n", "  tempban-unused:\n");
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "tempban Steve griefing 1h");
        assertTrue(out.contains("[Steve] kicked: \n"), out);
    }

    @Test
    void timedAddressMuteAnswersChatWithIpTempMuteText() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "tempipmute 127.0.0.2 noisy 1h", "chat Steve hello");
        // Two: the mute notice and the reply to his chat.
        assertEquals(2, StandIn.count(out, "[Steve] Your address is muted by console for noisy until "), out);
        assertFalse(out.contains("<Steve> hello"), out);
    }
}
