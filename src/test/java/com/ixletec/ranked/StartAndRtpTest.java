/*
 * Boots one console server host for the class and drives it with typed lines: a player joins and
 * opens /ranked, and another uses /rtp, dies and uses /back. The tests then read the screen text,
 * the player's coordinates and the command replies.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** The mod loads through its entrypoint; /ranked, /rtp and /back as a player uses them. */
class StartAndRtpTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    @Test
    void rankedOpensTheModeSelector() {
        host.run("join Alice");
        host.run("Alice /ranked");
        String screen = host.player("Alice").describeScreen();
        assertTrue(screen.contains("Modos"), screen);
        assertTrue(screen.contains("[20] ⚔ Singles") && screen.contains("[24] ⚔⚔ Dobles") && screen.contains("[31] ⚔ 2 vs 2"), screen);
    }

    @Test
    void rtpTeleportsIntoTheRingOnceAndBackReturnsOnce() throws Exception {
        host.run("join Rita");
        class_3222 rita = host.player("Rita");
        host.run("Rita /rtp");
        assertTrue(host.waitFor("[Rita] teleported to", 6));
        // Coordinates are floored and made positive, so a landing at x = -1234.7 is checked as
        // 1235 against the 500 to 5001 band, and z the same way.
        double x = Math.abs(Math.floor(rita.method_23317())), z = Math.abs(Math.floor(rita.method_23321()));
        assertTrue(x >= 500 && x <= 5001 && z >= 500 && z <= 5001, x + " " + z);
        // A second /rtp right away is refused with a cooldown, and only the 1:5 prefix of the
        // remaining time is matched.
        assertTrue(String.join("\n", host.run("Rita /rtp")).contains("Debes esperar 1:5"));

        double deathX = rita.method_23317();
        host.run("Rita die");
        assertEquals(0.5, rita.method_23317());
        host.run("Rita /back");
        assertEquals(deathX, rita.method_23317());
        // The first /back uses up the saved death point, so a second one finds none.
        assertTrue(String.join("\n", host.run("Rita /back")).contains("No tienes ningún punto de muerte guardado"));
    }
}
