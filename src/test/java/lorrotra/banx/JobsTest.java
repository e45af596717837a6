/*
 * Tests the punishment commands: timed and permanent bans, mutes, kicks, address bans and mutes,
 * unban and the clear commands, kickall, and lookups of offline players. Each test types console
 * lines into its own StandIn server and counts phrases in the output, where a line starting with a
 * bracketed name is what that player saw. One test reads a player's saved file from
 * plugins/BanX/players to check what quitting stores.
 */
package lorrotra.banx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
    /**
     * Steve's UUID as the server assigns it. Tests ban by it and find his saved file by it.
     */
    static final String STEVE_UUID = "5627dd98-e6be-3c21-b8a8-e92344183641";

    @TempDir
    Path folder;

    @Test
    void tempBanNeedsTimeAndExpires() throws Exception {
        StandIn server = new StandIn(folder).send("join Steve 127.0.0.2", "tempban Steve griefing", "tempban Steve griefing 1s",
                "join Alt 127.0.0.4", "tempban Alt evading 1s", "ipban 127.0.0.4 alts");
        // Waiting for Alt's kick makes sure the bans are in place before the 1200 ms sleep, which
        // outlasts both one-second bans.
        server.await("[Alt] kicked");
        Thread.sleep(1200);
        String out = server.stop("join Steve 127.0.0.2", "clearbans Steve", "join Alt 127.0.0.4");
        assertEquals(1, StandIn.count(out, "Must input a valid time expression"), out);
        assertEquals(1, StandIn.count(out, "[Steve] kicked: You are banned by console for griefing until "), out);
        // One kick in total means Steve's rejoin after the ban expired was let through.
        assertEquals(1, StandIn.count(out, "[Steve] kicked"), out);
        // clearbans finds the expired ban, so an expired ban counts as inactive history.
        assertFalse(out.contains("That player doesn't have inactive bans"), out);
        // an expired own ban leaves the address's ban in force
        assertTrue(out.contains("[Alt] kicked: Your address is banned by console for alts."), out);
    }

    @Test
    void muteHoldsChatUntilUnmute() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Bob 127.0.0.3",
                "mute Steve spam", "chat Steve first", "unmute Steve", "chat Steve second",
                "tempmute Steve spam 1h", "chat Steve third");
        // Two per mute: the notice when he is muted and the reply to his chat. The first notice
        // ends in a full stop and the timed one in "until".
        assertEquals(2, StandIn.count(out, "[Steve] You are muted by console for spam.\n"), out);
        assertEquals(2, StandIn.count(out, "[Steve] You are muted by console for spam until "), out);
        assertFalse(out.contains("<Steve> first"), out);
        assertFalse(out.contains("<Steve> third"), out);
        // Bob sees Steve's chat only from the window between unmute and tempmute.
        assertTrue(out.contains("[Bob] <Steve> second"), out);
    }

    @Test
    void kickStaysInHistoryUntilClearKicks() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "kick Steve rude", "clearkicks Steve", "clearkicks Steve");
        assertTrue(out.contains("[Steve] kicked: You were kicked by console for rude.\n"), out);
        // The first clearkicks empties the history, so only the second one reports nothing to
        // clear.
        assertEquals(1, StandIn.count(out, "That player doesn't have a kick history"), out);
    }

    @Test
    void ipBanByAddressAndTempIpBanByName() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Alt 127.0.0.2", "join Bob 127.0.0.3",
                "ipban 127.0.0.2 alts", "join Newbie 127.0.0.2", "unipban 127.0.0.2", "join Newbie 127.0.0.2",
                "tempipban Bob evading 1h", "join Carl 127.0.0.3", "join Local 127.0.0.1", "ipban 127.0.0.1 local");
        assertTrue(out.contains("[Steve] kicked: Your address is banned by console for alts.\n"), out);
        assertTrue(out.contains("[Alt] kicked: Your address is banned by console for alts.\n"), out);
        assertEquals(1, StandIn.count(out, "[Newbie] kicked"), out);
        assertTrue(out.contains("[Bob] kicked: Your address is banned by console for evading until "), out);
        assertTrue(out.contains("[Carl] kicked: Your address is banned by console for evading until "), out);
        assertTrue(out.contains("[Local] kicked: Your address is banned by console for local."), out);
    }

    @Test
    void ipMuteHoldsChatAndIpKickKicksEachPlayerOnAddress() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Alt 127.0.0.2", "join Bob 127.0.0.3",
                "ipmute 127.0.0.2 noisy", "chat Steve first", "chat Alt second", "chat Bob third", "ipkick 127.0.0.2 go");
        assertFalse(out.contains("<Steve> first"), out);
        assertFalse(out.contains("<Alt> second"), out);
        assertTrue(out.contains("[Steve] <Bob> third"), out);
        assertTrue(out.contains("[Steve] kicked: Your address was kicked by console for go.\n"), out);
        assertTrue(out.contains("[Alt] kicked: Your address was kicked by console for go.\n"), out);
        assertFalse(out.contains("[Bob] kicked"), out);
    }

    @Test
    void unbanLetsPlayerBackIn() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "ban Steve griefing", "unban Steve",
                "join Steve 127.0.0.2", "unban Steve");
        // Only the ban kicks Steve; after unban his rejoin passes and the second unban is refused.
        assertEquals(1, StandIn.count(out, "[Steve] kicked"), out);
        assertEquals(1, StandIn.count(out, "That player is not banned"), out);
    }

    @Test
    void clearCommandsEmptyOnlyTheirOwnHistory() throws Exception {
        // Each punishment is lifted right away, leaving one inactive record of each kind. The
        // first clear of each kind empties it, and the second finds nothing.
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "ban Steve a", "unban Steve",
                "mute Steve b", "unmute Steve", "warn Steve c", "unwarn Steve",
                "clearbans Steve", "clearbans Steve", "clearmutes Steve", "clearmutes Steve", "clearwarns Steve", "clearwarns Steve");
        assertEquals(1, StandIn.count(out, "That player doesn't have inactive bans"), out);
        assertEquals(1, StandIn.count(out, "That player doesn't have inactive mutes"), out);
        assertEquals(1, StandIn.count(out, "That player doesn't have inactive warns"), out);
    }

    @Test
    void getIpAndGetUuidAnswerForOfflinePlayers() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "quit Steve",
                "getip Steve", "getuuid Steve", "getip Nobody", "getuuid Nobody");
        assertTrue(out.contains("IP of Steve is 127.0.0.2\n"), out);
        assertTrue(out.contains("UUID of Steve is " + STEVE_UUID + "\n"), out);
        // Every failed lookup must carry its own error text, never an empty one.
        assertFalse(out.contains("Error: \n"), out);
        assertTrue(out.contains("Failed to locate player"), out);
        assertTrue(out.contains("That player has never been online"), out);
    }

    @Test
    void kickAllSparesListedPlayersAndAddresses() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "join Alt 127.0.0.2", "join Bob 127.0.0.3", "join Carl 127.0.0.4",
                "kickall 127.0.0.2 Bob");
        assertTrue(out.contains("[Carl] kicked: Kicked due to /kick <!identifier> expression"), out);
        // The count is case-sensitive, so "Kicked due to" does not count. The single match is
        // Carl's "[Carl] kicked".
        assertEquals(1, StandIn.count(out, "kicked"), out);
    }

    @Test
    void quitSavesLastSeen() throws Exception {
        long start = System.currentTimeMillis();
        new StandIn(folder).stop("join Steve 127.0.0.2", "quit Steve");
        new StandIn(folder).stop();
        // Quitting writes the player's file under his UUID. lastseen must be a millisecond time no
        // earlier than the test's start.
        String file = Files.readString(folder.resolve("plugins/BanX/players/" + STEVE_UUID + ".yml"));
        Matcher lastseen = Pattern.compile("lastseen: (\\d+)").matcher(file);
        assertTrue(lastseen.find(), file);
        assertTrue(Long.parseLong(lastseen.group(1)) >= start, file);
    }

    @Test
    void uuidNameAndAddressReachSameRecord() throws Exception {
        // Steve is banned by UUID and unbanned by name, so the UUID unban finds nothing. The
        // address mute is set through his name and lifted by address, so the UUID unipmute also
        // finds nothing. A UUID that never joined has no address, so its ipban fails.
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "ban " + STEVE_UUID + " griefing",
                "unban Steve", "unban " + STEVE_UUID, "ipmute Steve noisy", "unipmute 127.0.0.2", "unipmute " + STEVE_UUID,
                "ipban 11111111-2222-3333-4444-555555555555");
        assertTrue(out.contains("[Steve] kicked: You are banned by console for griefing."), out);
        assertEquals(1, StandIn.count(out, "That player is not banned"), out);
        assertEquals(1, StandIn.count(out, "That ip is not muted"), out);
        assertTrue(out.contains("Error: Failed to locate ip"), out);
    }

    @Test
    void argumentRules() throws Exception {
        // Steve is offline when muted for one minute, and Alt is muted with 1M. "griefing hard -a"
        // tests whether the extra word reaches the reason and whether the kick is anonymous. A
        // bare ban has no arguments.
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "quit Steve", "join Alt 127.0.0.4", "join Bob 127.0.0.3",
                "tempmute Steve minute 1m", "tempmute Alt month 1M", "kick Alt griefing hard -a", "ban");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both stamps use the 19-character yyyy-MM-dd HH:mm:ss form, parsed below to compare the
        // mute lengths.
        Matcher minute = Pattern.compile("for minute on (.{19}), until (.{19})").matcher(out);
        Matcher month = Pattern.compile("for month on (.{19}), until (.{19})").matcher(out);
        assertTrue(minute.find() && month.find(), out);
        // One minute is 60,000 ms. The one-second tolerance covers the stamps being cut to whole
        // seconds.
        assertEquals(60_000, format.parse(minute.group(2)).getTime() - format.parse(minute.group(1)).getTime(), 1000);
        // M means 28 days: 28 × 86,400,000 = 2,419,200,000 ms. That exceeds the int range, hence
        // the long literal.
        assertEquals(28 * 86_400_000L, format.parse(month.group(2)).getTime() - format.parse(month.group(1)).getTime(), 1000);
        // The reason stops at "griefing" (the extra word "hard" is not shown), and -a hides the
        // sender from the kicked player.
        assertTrue(out.contains("[Alt] kicked: You were kicked by anonymous for griefing.\n"), out);
        // A bare ban prints the command's usage line.
        assertTrue(out.contains("/ban <name|uuid> [reason] [-s|-ss] [-a]\n"), out);
    }
}
