/*
 * Drives the owner panel's arena editor through the console host and checks where each arena
 * lands. Olga sets arenas for singles, doubles and 2v2. Each arena is set either by typing three
 * numbers or by typing "pos" after moving. The test then checks the in-memory arrays and the JSON
 * file the host writes. A reply with too few numbers gets a format message and leaves the stored
 * arena unchanged.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.matchmaking.MatchmakingManager;

import net.minecraft.server.ConsoleHost;

/** Job 20: arenas of singles, doubles and 2v2 set by "X Y Z" or "pos"; too few numbers re-asks. */
class OwnerArenasTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    @Test
    void arenasByCoordinatesAndByPosition() throws Exception {
        // The "op" word is what lets a player use /ranked owner; the owners test shows a player
        // joined without it gets "Unknown or incomplete command".
        host.run("join Olga op");
        host.run("Olga /ranked owner");
        host.run("Olga click 36");
        host.run("Olga click 21");
        // Two numbers are rejected, and index 1 still holds {211, 267, -88} afterwards, so a bad
        // reply writes nothing.
        assertTrue(host.run("Olga say 100 70").contains("[Olga] Formato incorrecto. Escribe X Y Z (ej: 211 267 -78)"));
        assertArrayEquals(new double[] {211, 267, -88}, AdminConfig.arenas[1]);
        // The prompt stays open after the rejection. This three-number reply, with a decimal Y, is
        // stored at index 1, and slot 21 then labels it Arena #2, one above the index.
        host.run("Olga say 100 70.5 -20");
        assertArrayEquals(new double[] {100, 70.5, -20}, MatchmakingManager.ARENAS[1]);
        assertTrue(host.player("Olga").describeScreen().contains("[21] Arena #2 | X: 100 |"));
        host.run("Olga click 28");
        host.run("Olga move 12.5 65 -40");
        // "pos" takes Olga's position from the move just before, 12.5 65 -40, instead of typed
        // numbers; slot 28 targets index 4.
        host.run("Olga say pos");
        assertArrayEquals(new double[] {12.5, 65, -40}, MatchmakingManager.ARENAS[4]);

        // These four clicks lead to the doubles arena prompt whose result lands in
        // doublesArenas[0]; there too, two numbers are refused.
        host.run("Olga click 49");
        host.run("Olga click 41");
        host.run("Olga click 14");
        host.run("Olga click 19");
        assertTrue(host.run("Olga say 1 2").contains("[Olga] Formato incorrecto. Escribe X Y Z"));
        host.run("Olga say 5 66 7");
        assertArrayEquals(new double[] {5, 66, 7}, AdminConfig.doublesArenas[0]);

        // Same flow for 2v2: slot 25 on that screen targets twovtwoArenas[3], and "pos" uses the
        // position set just before it.
        host.run("Olga click 49");
        host.run("Olga click 49");
        host.run("Olga click 43");
        host.run("Olga click 14");
        host.run("Olga click 25");
        host.run("Olga move -3 64 9");
        host.run("Olga say pos");
        assertArrayEquals(new double[] {-3, 64, 9}, AdminConfig.twovtwoArenas[3]);

        // The saved file writes every coordinate as a double, so 65 appears as 65.0 and the string
        // checks must match that form.
        JsonObject saved = new Gson().fromJson(Files.readString(world.resolve("cobblemaniaranked/admin_config.json")), JsonObject.class);
        assertTrue(saved.get("arenas").toString().contains("[100.0,70.5,-20.0]") && saved.get("arenas").toString().contains("[12.5,65.0,-40.0]"), saved.toString());
        assertTrue(saved.get("doublesArenas").toString().contains("[5.0,66.0,7.0]"), saved.toString());
        assertTrue(saved.get("twovtwoArenas").toString().contains("[-3.0,64.0,9.0]"), saved.toString());
    }
}
