/*
 * Runs one doubles ranked match from queue to result on a console-driven server, checking chat
 * lines, teleports, party levels and the stored player JSON. Two players get their doubles ELO
 * from records written before the server starts. They queue through the doubles screens, are
 * teleported into the arena and battle. After a scripted win they are sent back to where they
 * stood. A third player joins only to receive the server-wide result line.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/**
 * Job 25: doubles matchmaking and battle end, on the doubles ELO and the doubles arenas, queued
 * through /ranked dobles → queue screen.
 */
class DoublesMatchTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        // Stored records give the pair their doubles ELO; their singles ELO stays 1000.
        Path dir = Files.createDirectories(world.resolve("cobblemaniaranked/players"));
        // Each record sets elo to 1000 and its own doublesElo, so only a doubles result can move
        // the 1300 and 1240.
        for (String[] p : new String[][] {{"Alice", "1300"}, {"Bob", "1240"}})
            Files.writeString(dir.resolve(uuid(p[0]) + ".json"), "{\"uuid\":\"" + uuid(p[0]) + "\",\"name\":\"" + p[0]
                    + "\",\"elo\":1000,\"wins\":0,\"losses\":0,\"season\":1,\"shopRank\":0,\"doublesElo\":" + p[1] + "}");
        // Starts only after the files exist, so the server loads these records instead of creating
        // fresh ones.
        host = ConsoleHost.start(world, true);
    }

    /**
     * Name-based UUID of "OfflinePlayer:" plus the name; the stored files are named with this id.
     */
    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

    static JsonObject stored(String name) throws Exception {
        return JsonParser.parseString(Files.readString(world.resolve("cobblemaniaranked/players/" + uuid(name) + ".json"))).getAsJsonObject();
    }

    /**
     * Fails unless the line appears within the given seconds, and returns the wait in ms so
     * callers can also assert a minimum delay.
     */
    static long waitMs(String text, double seconds) throws InterruptedException {
        long t = System.currentTimeMillis();
        assertTrue(host.waitFor(text, seconds), "no line: " + text);
        return System.currentTimeMillis() - t;
    }

    @Test
    void pairBattlesDoublesInTheDoublesArenaAndTheWinMovesDoublesEloOnly() throws Exception {
        host.run("join Vera");
        String[][] players = {{"Alice", "charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate"},
                {"Bob", "venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator"}};
        for (String[] p : players) {
            host.run("join " + p[0]);
            host.run("party " + p[0] + " " + p[1]);
            // 10 70 10 is the spot both players must be sent back to after the battle.
            host.run(p[0] + " move 10 70 10");
            host.run(p[0] + " /ranked dobles");
            // Slot 23 of the doubles menu opens the queue screen, and slot 22 there joins.
            host.run(p[0] + " click 23");
            assertTrue(String.join("\n", host.run(p[0] + " click 22")).contains("[" + p[0] + "] ✔ Equipo válido. Buscando rival en Dobles..."));
        }
        class_3222 alice = host.player("Alice");

        waitMs("[Alice] ⚔⚔ ¡Rival encontrado (Dobles)! vs Bob [ELO: 1240]", 3);
        // At least 2800 ms must pass before the arena teleport, which covers the three-second
        // countdown; the two spots face each other at yaws 90 and 270.
        assertTrue(waitMs("[Alice] teleported to 306.0 267.0 -78.0 (yaw 90)", 5) >= 2800);
        assertTrue(host.waitFor("[Bob] teleported to 316.0 267.0 -78.0 (yaw 270)", 0.1));
        waitMs("[battle] GEN_9_DOUBLES started: Alice [Charizard L100, Garchomp L100, Togekiss L100, Pelipper L100, Ferrothorn L100, "
                + "Rotom-wash L100] vs Bob [Venusaur L100, Tyranitar L100, Corviknight L100, Clefable L100, Heatran L100, Dragapult L100]", 3);
        // The lead is listed as L100 in battle, yet its level must read 50 again no sooner than
        // 1700 ms and within 4 s of the start line.
        var charizard = Cobblemon.INSTANCE.getStorage().getParty(alice).get(0);
        long restored = System.currentTimeMillis();
        while (charizard.getLevel() != 50 && System.currentTimeMillis() - restored < 4000) Thread.sleep(20);
        assertEquals(50, charizard.getLevel());
        assertTrue(System.currentTimeMillis() - restored >= 1700);

        List<String> out = host.run("win Alice");
        String text = String.join("\n", out);
        // Worked values: 1300 + 50 = 1350 for the winner; 1240 - 40 = 1200 for the loser, which is
        // the floor.
        assertTrue(text.contains("[Alice] ✔ ¡Victoria Dobles! +50 ELO → ELO Dobles: 1350"), text);
        assertTrue(text.contains("[Bob] ✘ Derrota Dobles. -40 ELO (recortado al piso 1200) → ELO: 1200"), text);
        assertTrue(text.contains("[Vera] ⚔ [Dobles] Alice venció a Bob en batalla Dobles!"), text);
        assertEquals(6, out.stream().filter(l -> l.startsWith("[server command] summon minecraft:firework_rocket 3")).count(), text);
        JsonObject a = stored("Alice"), b = stored("Bob");
        // Only the doubles fields move; the singles elo stays 1000 on both records.
        assertEquals(List.of(1350, 1, 1000), List.of(a.get("doublesElo").getAsInt(), a.get("doublesWins").getAsInt(), a.get("elo").getAsInt()));
        assertEquals(List.of(1200, 1, 1000), List.of(b.get("doublesElo").getAsInt(), b.get("doublesLosses").getAsInt(), b.get("elo").getAsInt()));

        // The return comes at least 4800 ms after the win, and the loser must follow within half a
        // second.
        assertTrue(waitMs("[Alice] teleported to 10.0 70.0 10.0", 7) >= 4800);
        assertTrue(host.waitFor("[Bob] teleported to 10.0 70.0 10.0", 0.5));
    }
}
