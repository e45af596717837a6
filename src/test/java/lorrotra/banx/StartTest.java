/*
 * Tests that a ban kicks an online player and kicks him again when he rejoins. A count of 2 means
 * both kicks used the same text, appeal line included.
 */
package lorrotra.banx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path folder;

    @Test
    void banKicksOnlineAndAgainOnJoin() throws Exception {
        String out = new StandIn(folder).stop("join Steve 127.0.0.2", "ban Steve griefing", "join Steve 127.0.0.2");
        assertEquals(2, StandIn.count(out, "[Steve] kicked: You are banned by console for griefing. Appeal at example.org/appeal\n"), out);
    }
}
