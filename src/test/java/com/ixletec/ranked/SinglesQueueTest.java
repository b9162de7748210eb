/*
 * Tests the singles queue screen: slot 22 validates the party and either queues the player or
 * opens an error screen, and slot 24 leaves the queue. Queue membership is read straight from
 * MatchmakingManager.isInQueue with the player's method_5667 id. One test also changes the ban
 * lists through the owner panel to show that bans and duplicate checks compare whole ids, not
 * prefixes.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.matchmaking.MatchmakingManager;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** Job 5: /ranked cola — slot 22 validates the party and joins, or lists each error; 24 leaves. */
class SinglesQueueTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    @Test
    void validPartyJoinsWithTheCountAndSlot24Leaves() {
        host.run("join Val");
        class_3222 val = host.player("Val");
        host.run("party Val charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate");
        host.run("Val /ranked cola");
        assertEquals("⚔ Cola Ranked", val.openTitle);

        String out = String.join("\n", host.run("Val click 22"));
        // Val is alone in the queue, so the count is 1.
        assertTrue(out.contains("[Val] ✔ Equipo válido. Buscando rival...") && out.contains("[Val] Jugadores en cola: 1"), out);
        assertTrue(MatchmakingManager.isInQueue(val.method_5667()));

        host.run("Val /ranked cola");
        // Reopening the screen while queued turns slot 22 into the searching indicator.
        assertTrue(val.describeScreen().contains("[22] ✔ BUSCANDO BATALLA..."), val.describeScreen());
        out = String.join("\n", host.run("Val click 24"));
        assertTrue(out.contains("[Val] ✘ Saliste de la cola ranked."), out);
        assertFalse(MatchmakingManager.isInQueue(val.method_5667()));
    }

    @Test
    void invalidPartyGetsTheValidationScreenWithEachError() {
        host.run("join Inv");
        class_3222 inv = host.player("Inv");
        // Four Pokémon: a banned species, a banned ability, a banned move, two Clefable, two Life Orbs.
        host.run("party Inv mewtwo:pressure gengar:shadow_tag:life_orb clefable:magic_guard:life_orb:fissure+moonblast clefable:unaware");
        host.run("Inv /ranked cola");
        host.run("Inv click 22");

        // A single screen lists every failure rather than stopping at the first; the duplicate
        // Life Orb line is checked only up to the colon.
        assertEquals("✘ Equipo inválido", inv.openTitle);
        String screen = inv.describeScreen();
        // Four Pokémon give six problems, since having 4 instead of the required 6 is an error of
        // its own.
        for (String error : new String[] {"✘ Mewtwo está prohibido en Ranked.", "✘ Gengar tiene habilidad prohibida: Shadow tag",
                "✘ Clefable tiene movimiento prohibido: Fissure", "✘ Especie duplicada: Clefable", "✘ Objeto duplicado: ",
                "✘ Necesitas 6 Pokémon en tu equipo (tienes 4)"})
            assertTrue(screen.contains(error), error + "\n" + screen);
        // A refused party must stay out of the queue.
        assertFalse(MatchmakingManager.isInQueue(inv.method_5667()));
    }

    @Test
    void bansAndDuplicatesMatchWholeIdsAndNamesOnly() {
        // Bea joins with op to reach the owner panel; Nico is an ordinary player.
        host.run("join Bea op");
        host.run("join Nico");
        // Bea bans the move "thunder", the ability "power" and "porygon"; Nico's ids only share a prefix with a ban or each other.
        for (String line : new String[] {"Bea /ranked owner", "Bea click 14", "Bea click 12", "Bea click 14", "Bea say thunder",
                "Bea click 11", "Bea click 14", "Bea say power", "Bea click 10", "Bea click 14", "Bea say porygon", "Nico /ranked cola"})
            host.run(line);
        // The fields run species, ability, item, and moves joined by "+"; porygon-z against the
        // porygon ban, thunderbolt against thunder, huge_power against power and the two nidoran
        // forms against each other would all be caught by a prefix match.
        host.run("party Nico nidoran-f:poison_point nidoran-m:rivalry iron-thorns:quark_drive ogerpon:defiant porygon-z:download:-:thunderbolt azumarill:huge_power");

        String out = String.join("\n", host.run("Nico click 22"));
        assertTrue(out.contains("[Nico] ✔ Equipo válido. Buscando rival..."), out + "\n" + host.player("Nico").describeScreen());
        // Nico leaves the queue again so his entry does not outlive the test.
        host.run("Nico /ranked cola");
        host.run("Nico click 24");
    }
}
