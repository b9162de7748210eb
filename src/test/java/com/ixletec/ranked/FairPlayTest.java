/*
 * Checks the fair-play rules of ranked battles on one shared console-driven server. Outside a
 * match, consumables and healing go through. Inside a singles, doubles or 2v2 match, a consumable
 * is refused, and healing, fleeing, dying or quitting ends the match as a loss for that player's
 * side. Matches are formed by queuing players in pairs and waiting for the battle start lines, so
 * each test uses its own player names to keep the shared queues apart.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

import net.minecraft.server.ConsoleHost;

/**
 * Job 27: during a ranked match healing, fleeing, dying (singles) and disconnecting lose for that
 * player's side, and a consumable can't be used; outside a match nothing is refused.
 */
class FairPlayTest {
    @TempDir static Path world;
    static ConsoleHost host;

    /**
     * Two fixed six-member parties; queued players alternate between them, so each matched pair
     * has one of each.
     */
    static final String PARTY_A = "charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate";
    static final String PARTY_B = "venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator";

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    static String run(String line) { return String.join("\n", host.run(line)); }

    static void join(String name, String party) {
        host.run("join " + name);
        host.run("party " + name + " " + party);
    }

    /** Each pair (in this order) queues for singles through /ranked cola; waits until all their battles run. */
    static void singles(String... names) throws Exception {
        // Each name opens the singles queue screen and clicks slot 22 to join; pairing follows
        // queue order, so names[0] meets names[1], names[2] meets names[3], and so on.
        for (int i = 0; i < names.length; i++) {
            join(names[i], i % 2 == 0 ? PARTY_A : PARTY_B);
            host.run(names[i] + " /ranked cola");
            host.run(names[i] + " click 22");
        }
        // Only even indexes are awaited, since one start line names both players of a pair; each
        // wait allows 12 s.
        for (int i = 0; i < names.length; i += 2)
            assertTrue(host.waitFor("[battle] GEN_9_SINGLES started: " + names[i] + " [", 12), names[i]);
    }

    @Test
    void consumablesAreRefusedOnlyDuringAMatch() throws Exception {
        join("Otto", PARTY_A);
        // Before any match, the same potion and a heal both pass.
        assertTrue(run("Otto use cobblemon:potion").contains("[host] Otto uses cobblemon:potion: allowed"));
        assertTrue(run("Otto heal").contains("[host] heal of Otto's Charizard done"));

        singles("Uma", "Ugo");
        String out = run("Uma use cobblemon:potion");
        assertTrue(out.contains("[Uma] (action bar) ✘ No puedes usar consumibles durante una batalla ranked.")
                && out.contains("[host] Uma uses cobblemon:potion: refused"), out);
        // The opponent in the running match is refused too, and a full restore is treated like a
        // potion.
        assertTrue(run("Ugo use cobblemon:full_restore").contains("refused"));
        // A non-consumable item stays allowed even mid-match.
        assertTrue(run("Uma use minecraft:diamond_sword").contains("[host] Uma uses minecraft:diamond_sword: allowed"));
        // Ends the match so the pair leaves its battle state.
        run("win Uma");
    }

    @Test
    void inSinglesHealFleeDeathAndDisconnectEachGiveTheOtherSideTheWin() throws Exception {
        singles("Hana", "Hugo", "Fina", "Fede", "Dora", "Dino", "Quim", "Quca");

        // A heal mid-match is cancelled and counts as using a consumable, handing the opponent +50
        // ELO.
        String out = run("Hana heal");
        assertTrue(out.contains("[host] heal of Hana's Charizard cancelled") && out.contains("[Hana] ✘ Usaste un consumible — Derrota automática."), out);
        assertTrue(out.contains("[Hugo] ✔ ¡Victoria! +50 ELO") && out.contains("[Hana] ✘ Derrota."), out);
        out = run("flee Fede");
        assertTrue(out.contains("[Fede] ✘ Te rendiste — derrota automática.") && out.contains("[Fina] ✔ ¡Victoria! +50 ELO"), out);
        out = run("Dino die");
        assertTrue(out.contains("[Dino] ✘ Moriste — derrota automática.") && out.contains("[Dora] ✔ ¡Victoria! +50 ELO"), out);
        // Quitting is reported to the remaining player as a disconnect win, before the normal
        // victory line.
        out = run("quit Quca");
        assertTrue(out.contains("[Quim] ✔ Tu rival se desconectó — ¡Victoria!") && out.contains("[Quim] ✔ ¡Victoria! +50 ELO"), out);
        // Each loser's stored record must show exactly one loss, so no case was counted twice.
        for (String loser : new String[] {"Hana", "Fede", "Dino", "Quca"}) {
            String uuid = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + loser).getBytes()).toString();
            String json = Files.readString(world.resolve("cobblemaniaranked/players/" + uuid + ".json"));
            assertEquals(1, JsonParser.parseString(json).getAsJsonObject().get("losses").getAsInt(), loser);
        }
    }

    @Test
    void inDoublesAnd2v2CheatingOrLeavingLosesForThatSide() throws Exception {
        String[] doubles = {"Dh1", "Dh2", "Df1", "Df2", "Dq1", "Dq2"};
        for (int i = 0; i < doubles.length; i++) {
            join(doubles[i], i % 2 == 0 ? PARTY_A : PARTY_B);
            host.run(doubles[i] + " /ranked dobles");
            host.run(doubles[i] + " click 23");
            host.run(doubles[i] + " click 22");
        }
        // Teams T1 (Ta1+Tb1) vs T2, T3 vs T4.
        for (int t = 1; t <= 4; t++) {
            join("Ta" + t, PARTY_A);
            join("Tb" + t, PARTY_B);
            // The Ta player invites the Tb player under a team name, the invite is accepted, and
            // the leader queues the team.
            host.run("Ta" + t + " /ranked2v2 invitar Tb" + t + " Equipo" + t);
            host.run("Tb" + t + " /ranked2v2 aceptar");
            host.run("Ta" + t + " /ranked2v2 cola");
        }
        // Pairs and teams queue in order, so T1 meets T2 and T3 meets T4; each start line is
        // matched by the first player of a pair or of the first team.
        for (String first : new String[] {"GEN_9_DOUBLES started: Dh1", "GEN_9_DOUBLES started: Df1", "GEN_9_DOUBLES started: Dq1",
                "GEN_9_MULTI started: Ta1", "GEN_9_MULTI started: Ta3"})
            assertTrue(host.waitFor("[battle] " + first + " [", 12), first);

        String out = run("Dh1 heal");
        assertTrue(out.contains("[host] heal of Dh1's Charizard cancelled") && out.contains("[Dh2] ✔ ¡Victoria Dobles!"), out);
        out = run("flee Df2");
        assertTrue(out.contains("[Df2] ✘ Te rendiste en Dobles — derrota automática.") && out.contains("[Df1] ✔ ¡Victoria Dobles!"), out);
        out = run("quit Dq1");
        assertTrue(out.contains("[Dq2] ✔ Tu rival se desconectó en Dobles — ¡Victoria!") && out.contains("[Dq2] ✔ ¡Victoria Dobles!"), out);

        // In 2v2, one member's heal loses for the whole team: both opponents win and the healer's
        // partner is also defeated.
        out = run("Tb1 heal");
        assertTrue(out.contains("[host] heal of Tb1's Venusaur cancelled") && out.contains("[Tb1] ✘ Consumible en 2v2 — Derrota automática del equipo."), out);
        assertTrue(out.contains("[Ta2] ✔ ¡Victoria 2v2!") && out.contains("[Tb2] ✔ ¡Victoria 2v2!") && out.contains("[Ta1] ✘ Derrota 2v2."), out);
        // A member quitting likewise gives the win to both players of the other team.
        out = run("quit Tb4");
        assertTrue(out.contains("[Ta3] ✔ ¡Victoria 2v2!") && out.contains("[Tb3] ✔ ¡Victoria 2v2!") && out.contains("[Ta4] ✘ Derrota 2v2."), out);
    }
}
