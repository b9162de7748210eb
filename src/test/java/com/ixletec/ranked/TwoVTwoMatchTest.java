/*
 * Forms 2v2 teams on a shared console host and lets their leaders queue. It then checks a matched
 * multi battle end to end: the match message, the arena teleports, the battle log, the result
 * messages and fireworks, the saved team ELO, and each player's return. A second test pairs four
 * teams at once and checks that a failed start sends its four players back with their levels.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cobblemon.mod.common.Cobblemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** Job 26: two formed teams, all four online, both leaders queue; a multi battle; the win on team ELO. */
class TwoVTwoMatchTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Each player is moved to x 20, y 70, z 10 plus the name's length before the team forms. Alice
     * gets z 15 and Carl z 14, and the return teleports are checked against these spots.
     */
    static void team(String leader, String member, String name) {
        for (String p : new String[] {leader, member}) {
            host.run("join " + p);
            host.run("party " + p + " " + (p.equals(leader)
                    ? "charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate"
                    : "venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator"));
            host.run(p + " move 20 70 " + (10 + p.length()));
        }
        host.run(leader + " /ranked2v2 invitar " + member + " " + name);
        assertTrue(String.join("\n", host.run(member + " /ranked2v2 aceptar")).contains("[" + leader + "] ✦ Equipo \"" + name + "\" formado!"));
    }

    static JsonObject stored(String leader, String member) throws Exception {
        String a = host.player(leader).method_5667().toString(), b = host.player(member).method_5667().toString();
        // The file name puts the two UUID strings in String.compareTo order, so it does not depend
        // on which player led.
        String id = a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
        return JsonParser.parseString(Files.readString(world.resolve("cobblemaniaranked/teams/" + id + ".json"))).getAsJsonObject();
    }

    @Test
    void twoTeamsAreMatchedIntoAMultiBattleAndTheWinIsSavedOnTeamEloAndAllFourReturn() throws Exception {
        team("Alice", "Carl", "Rojos");
        team("Bob", "Dana", "Azules");
        assertTrue(String.join("\n", host.run("Alice /ranked2v2 cola")).contains("[Carl] ✦ Equipo \"Rojos\" buscando rival 2v2..."));
        host.run("Bob /ranked2v2 cola");

        // The rival team was formed in this test with no games, hence its ELO of 0.
        assertTrue(host.waitFor("[Dana] ⚔ ¡Rival encontrado (2v2)! Equipo \"Azules\" vs \"Rojos\" [ELO rival: 0]", 3));
        assertTrue(host.waitFor("[Dana] teleported to 416.0 267.0 -78.0 (yaw 270)", 5));
        // This is read from the output without waiting, so Alice's arena teleport must already be
        // logged once Dana's has appeared.
        assertTrue(String.join("\n", host.server.output).contains("[Alice] teleported to 404.0 267.0 -78.0 (yaw 90)"));
        assertTrue(host.waitFor("[battle] GEN_9_MULTI started: Alice [Charizard L100, Garchomp L100, Togekiss L100, Pelipper L100, Ferrothorn L100, Rotom-wash L100]"
                + " + Carl [Venusaur L100, Tyranitar L100, Corviknight L100, Clefable L100, Heatran L100, Dragapult L100]"
                + " vs Bob [Charizard L100, Garchomp L100, Togekiss L100, Pelipper L100, Ferrothorn L100, Rotom-wash L100]"
                + " + Dana [Venusaur L100, Tyranitar L100, Corviknight L100, Clefable L100, Heatran L100, Dragapult L100]", 3));
        class_3222 dana = host.player("Dana");
        var dragapult = Cobblemon.INSTANCE.getStorage().getParty(dana).get(5);
        // Polls every 20 ms, for up to 4000 ms, until Dana's sixth Pokémon reads level 50 again
        // while the battle is still open; the assert after it reports a timeout.
        for (long t = System.currentTimeMillis(); dragapult.getLevel() != 50 && System.currentTimeMillis() - t < 4000; ) Thread.sleep(20);
        assertEquals(50, dragapult.getLevel());

        // win Dana ends the battle with Dana's side as winners. Bob and Dana go from 0 to 50, and
        // the losers, already at 0, lose nothing.
        List<String> out = host.run("win Dana");
        String text = String.join("\n", out);
        for (String p : new String[] {"Bob", "Dana"}) assertTrue(text.contains("[" + p + "] ✔ ¡Victoria 2v2! +50 ELO → ELO equipo: 50"), text);
        for (String p : new String[] {"Alice", "Carl"}) assertTrue(text.contains("[" + p + "] ✘ Derrota 2v2. (ELO en 0, no se restó nada)"), text);
        assertTrue(text.contains("[Carl] ⚔ [2v2] Equipo \"Azules\" venció a \"Rojos\" en batalla 2v2!"), text);
        // Exactly 12 firework summon commands must be run for the win.
        assertEquals(12, out.stream().filter(l -> l.startsWith("[server command] summon minecraft:firework_rocket")).count(), text);
        JsonObject won = stored("Bob", "Dana"), lost = stored("Alice", "Carl");
        assertEquals(List.of("Azules", 50, 1), List.of(won.get("teamName").getAsString(), won.get("elo").getAsInt(), won.get("wins").getAsInt()));
        assertEquals(List.of(0, 1), List.of(lost.get("elo").getAsInt(), lost.get("losses").getAsInt()));

        // Alice's return is waited for first, and then each other player must show within 0.5: Bob
        // at z 13, and Carl and Dana at z 14.
        assertTrue(host.waitFor("[Alice] teleported to 20.0 70.0 15.0", 7));
        for (String p : new String[] {"Bob", "Carl", "Dana"})
            assertTrue(host.waitFor("[" + p + "] teleported to 20.0 70.0 " + (10 + p.length()) + ".0", 0.5), p);
    }

    @Test
    void aLeaderWithFewerThanSixSendsOnlyTheirOwnAndAFailedStartReturnsAllFourWithTheirLevels() throws Exception {
        // Four teams queue together, and this test expects Lia's team to meet Rui's, leaving Ana
        // and Ivo against Gus and Sol.
        team("Lia", "Teo", "Soles");
        team("Rui", "Eva", "Lunas");
        team("Ana", "Ivo", "Mares");
        team("Gus", "Sol", "Rocas");
        for (String leader : new String[] {"Lia", "Rui", "Ana", "Gus"}) host.run(leader + " /ranked2v2 cola");
        // Once queued, Lia keeps four Pokémon and Sol none.
        host.run("party Lia charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle");
        host.run("party Sol");
        // Lia's side shows only her four remaining Pokémon, while her partner Teo still brings
        // six.
        assertTrue(host.waitFor("[battle] GEN_9_MULTI started: Lia [Charizard L100, Garchomp L100, Togekiss L100, Pelipper L100] + Teo [Venusaur L100, "
                + "Tyranitar L100, Corviknight L100, Clefable L100, Heatran L100, Dragapult L100] vs Rui", 10));
        // Sol's empty party makes the second battle fail to start, and the failure is reported to
        // Sol.
        assertTrue(host.waitFor("[Sol] ⚠ Error al iniciar la batalla 2v2", 3));
        // All four players of the failed match go back to z 13, since every name there has three
        // letters.
        for (String p : new String[] {"Ana", "Ivo", "Gus", "Sol"}) assertTrue(host.waitFor("[" + p + "] teleported to 20.0 70.0 13.0", 0.5), p);
        assertEquals(50, Cobblemon.INSTANCE.getStorage().getParty(host.player("Ana")).get(0).getLevel());
        // Ana's team can queue again right after the failed start.
        assertTrue(String.join("\n", host.run("Ana /ranked2v2 cola")).contains("[Ana] ✦ Equipo \"Mares\" buscando rival 2v2..."));
        // Ana leaves the queue and Lia's battle is ended, so neither stays open on the shared
        // host.
        host.run("Ana /ranked2v2 salir");
        host.run("win Lia");
    }
}
