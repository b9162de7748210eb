/*
 * Checks queue, ban, screen and recovery behaviour through the commands and clicks a player or
 * owner uses, on one shared console-driven server. Every test takes its own player names, so the
 * shared queues never pair players across tests. Only the 2v2 history test has an order, which
 * puts it after all the others.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.cobblemon.mod.common.Cobblemon;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** The mends of issue 6, each through the job a player or owner uses (mend 3 is in TwoVTwoMatchTest, 11 in MendsRankedOffTest). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MendsTest {
    /**
     * Two legal six-member parties reused by most tests; TEAM_A leads with Charizard, whose level
     * the start-failure test reads.
     */
    static final String TEAM_A = "charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate";
    static final String TEAM_B = "venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator";

    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /** Runs the lines in order and returns everything they printed. */
    static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) out.addAll(host.run(l));
        return String.join("\n", out);
    }

    static UUID uuid(String name) { return host.player(name).method_5667(); }

    // Mend 1: the owner's "clear queue" of the doubles and 2v2 admin screens empties that queue.
    @Test
    void ownerClearEmptiesTheDoublesAndTwoVTwoQueues() {
        run("join Olivia op", "join Cleo", "join Tadeo", "join Tina",
            "party Cleo " + TEAM_A, "party Tadeo " + TEAM_A, "party Tina " + TEAM_B,
            "Cleo /ranked dobles", "Cleo click 23", "Cleo click 22",
            "Tadeo /ranked2v2 invitar Tina Truenos", "Tina /ranked2v2 aceptar", "Tadeo /ranked2v2 cola");
        assertTrue(DoublesMatchmakingManager.isInQueue(uuid("Cleo")) && TwoVTwoMatchmakingManager.isInQueue(uuid("Tadeo")));

        // Owner panel slot 41 opens the doubles admin screen and slot 43 the 2v2 one; slot 30
        // there clears that queue and warns the queued players.
        String out = run("Olivia /ranked owner", "Olivia click 41", "Olivia click 30");
        assertTrue(out.contains("[Cleo] ⚠ La cola de Dobles fue limpiada por un admin."), out);
        assertFalse(DoublesMatchmakingManager.isInQueue(uuid("Cleo")));

        out = run("Olivia /ranked owner", "Olivia click 43", "Olivia click 30");
        // The warning reaches the member, while the queue check is on the leader who queued.
        assertTrue(out.contains("[Tina] ⚠ La cola 2v2 fue limpiada por un admin."), out);
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(uuid("Tadeo")));
    }

    // Mend 2: /ranked2v2 cola checks both members against the 2v2 ban list.
    @Test
    void twoVTwoQueueChecksBothPartiesAgainstTheTwoVTwoBans() {
        run("join Lena", "join Mateo", "party Lena " + TEAM_B,
            "party Mateo kingambit:defiant garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate",
            "Lena /ranked2v2 invitar Mateo Rayos", "Mateo /ranked2v2 aceptar");
        // The leader's party is legal, so the refusal can only come from the member's Kingambit,
        // which shows that the member is checked too.
        String out = run("Lena /ranked2v2 cola");
        assertTrue(out.contains("[Lena] ✘ Equipo inválido para 2v2:\n[Lena] ✘ Kingambit está prohibido en Ranked."), out);
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(uuid("Lena")));
    }

    // Mend 4: a stored player who is not loaded keeps their doubles ELO and record in the doubles top.
    @Test
    void doublesTopShowsTheStoredDoublesStatsOfPlayersNotLoaded() throws Exception {
        // A random UUID that never joins, so the row can only come from the stored file.
        UUID id = UUID.randomUUID();
        Path dir = Files.createDirectories(world.resolve("cobblemaniaranked/players"));
        Files.writeString(dir.resolve(id + ".json"), "{\"uuid\":\"" + id + "\",\"name\":\"Ofelia\",\"elo\":900,\"wins\":3,"
                + "\"losses\":1,\"season\":1,\"shopRank\":0,\"doublesElo\":1650,\"doublesWins\":7,\"doublesLosses\":2}");
        run("join Tobias", "Tobias /ranked dobles", "Tobias click 21");
        // orElse("") makes a missing row fail the assertion with an empty message instead of
        // throwing.
        String row = host.player("Tobias").describeScreen().lines().filter(l -> l.contains("Ofelia")).findFirst().orElse("");
        assertTrue(row.contains("#1 Ofelia") && row.contains("ELO:      1650") && row.contains("W/L:      7 / 2"), row);
    }

    // Mend 5: a ban entry with a hyphen ("ho-oh", "chi-yu") no longer bans every species starting with its first part.
    @Test
    void banEntriesWithAHyphenBanOnlyTheirSpecies() {
        // Houndoom and Chimchar begin with "ho" and "chi", the first parts of the hyphenated bans,
        // so this party must pass while the Ho-oh party is refused.
        run("join Hugo", "join Hana",
            "party Hugo houndoom:flash_fire chimchar:blaze togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate",
            "party Hana ho-oh:pressure garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate");
        String out = run("Hugo /ranked cola", "Hugo click 22");
        assertTrue(out.contains("[Hugo] ✔ Equipo válido. Buscando rival..."), out);
        assertTrue(MatchmakingManager.isInQueue(uuid("Hugo")));
        // Slot 24 of the singles queue screen leaves the queue, so this legal player can't be
        // matched by a later test.
        run("Hugo /ranked cola", "Hugo click 24");

        run("Hana /ranked cola", "Hana click 22");
        // The refusal is read from the screen, not from chat.
        String screen = host.player("Hana").describeScreen();
        assertTrue(screen.contains("Equipo inválido") && screen.contains("Ho-oh está prohibido en Ranked."), screen);
        assertFalse(MatchmakingManager.isInQueue(uuid("Hana")));
    }

    // Mend 6: slot 22 of the doubles queue screen leaves the queue while the player is queued.
    @Test
    void doublesQueueSlot22LeavesWhileQueued() {
        run("join Sofia", "party Sofia " + TEAM_A, "Sofia /ranked dobles", "Sofia click 23", "Sofia click 22");
        assertTrue(DoublesMatchmakingManager.isInQueue(uuid("Sofia")));
        // Reopening the doubles queue screen while queued turns slot 22 into leave.
        String out = run("Sofia /ranked dobles", "Sofia click 23", "Sofia click 22");
        assertTrue(out.contains("[Sofia] ✘ Saliste de la cola de Dobles."), out);
        assertFalse(DoublesMatchmakingManager.isInQueue(uuid("Sofia")));
    }

    // Mend 7: the doubles and 2v2 profile and history screens go back to their own menu, and nothing else acts.
    @Test
    void doublesAndTwoVTwoProfileAndHistoryGoBackToTheirMenu() {
        run("join Pia");
        class_3222 pia = host.player("Pia");
        // Slot 19 opens the profile and slot 37 the history in both the doubles and 2v2 menus;
        // slot 49 on each must bring back the menu it came from.
        for (String slot : List.of("19", "37")) {
            run("Pia /ranked dobles", "Pia click " + slot, "Pia click 49");
            assertEquals("⚔⚔ IxleTec — Dobles", pia.openTitle, "doubles slot " + slot);
            run("Pia /ranked2v2", "Pia click " + slot, "Pia click 49");
            assertEquals("⚔ IxleTec — 2 vs 2", pia.openTitle, "2v2 slot " + slot);
        }
        run("Pia /ranked2v2", "Pia click 19");
        // Slot 23 of the 2v2 profile must send no chat line, and afterwards no screen may be open.
        String out = run("Pia click 23");
        assertFalse(out.contains("[Pia] "), out);
        assertNull(pia.openTitle);
    }

    // Mend 9: when the battle can't start, both players of a singles and of a doubles pair are returned,
    // and (issue 13, finds 14 and 2) the party levels raised to 100 go back.
    @Test
    void playersAreReturnedWhenTheBattleFailsToStart() throws Exception {
        run("join Sergio", "join Silvia", "join Dario", "join Delia",
            "party Sergio " + TEAM_A, "party Silvia " + TEAM_B, "party Dario " + TEAM_A, "party Delia " + TEAM_B,
            "Sergio move 10 65 10", "Silvia move 20 65 20", "Dario move 30 65 30", "Delia move 40 65 40",
            "Sergio /ranked cola", "Sergio click 22", "Silvia /ranked cola", "Silvia click 22");
        // Waiting for the countdown line makes sure the pair is matched before the party is
        // changed.
        assertTrue(host.waitFor("[Silvia] Teletransportando en 3 segundos", 5));
        // The party command with no species, sent during the countdown, makes the battle start
        // fail; the doubles pair then gets the same treatment.
        run("party Silvia", "Dario /ranked dobles", "Dario click 23", "Dario click 22",
            "Delia /ranked dobles", "Delia click 23", "Delia click 22");
        assertTrue(host.waitFor("[Delia] Teletransportando en 3 segundos", 5));
        run("party Delia");
        assertTrue(host.waitFor("[Delia] ⚠ Error al iniciar la batalla", 8));
        // Gives the last return teleport time to finish; this wait's result is not asserted.
        host.waitFor("[Delia] teleported to 40.0 65.0 40.0", 1);

        double[] origin = {10, 20, 30, 40};
        String[] names = {"Sergio", "Silvia", "Dario", "Delia"};
        for (int i = 0; i < 4; i++) {
            class_3222 p = host.player(names[i]);
            assertTrue(p.messages.contains("⚠ Error al iniciar la batalla. Usa /ranked limpiar"), names[i] + " " + p.messages);
            // Each player started at the same x and z, so both coordinates are compared with one
            // origin value.
            assertEquals(origin[i], p.method_23317(), names[i]);
            assertEquals(origin[i], p.method_23321(), names[i]);
        }
        // Only the players whose parties were left in place are checked: their leads, raised to
        // 100 for battle, must read 50 again.
        for (String n : new String[] {"Sergio", "Dario"}) assertEquals(50, Cobblemon.INSTANCE.getStorage().getParty(host.player(n)).get(0).getLevel(), n);
    }

    // Mend 10: /ranked limpiar also clears the player's doubles state.
    @Test
    void limpiarAlsoClearsDoublesState() {
        run("join Lucas", "party Lucas " + TEAM_A, "Lucas /ranked dobles", "Lucas click 23", "Lucas click 22");
        assertTrue(DoublesMatchmakingManager.isInQueue(uuid("Lucas")));
        // The console line clears a player who is queued only in doubles.
        String out = run("/ranked limpiar Lucas");
        assertTrue(out.contains("Estado de Lucas limpiado."), out);
        assertFalse(DoublesMatchmakingManager.isInQueue(uuid("Lucas")));
    }

    // Mend 12: a player queued in doubles or 2v2 can't also join the singles queue.
    @Test
    void singlesJoinRefusesPlayersQueuedInDoublesOrTwoVTwo() {
        run("join Diego", "join Tomas", "join Teo",
            "party Diego " + TEAM_A, "party Tomas " + TEAM_A, "party Teo " + TEAM_B,
            "Diego /ranked dobles", "Diego click 23", "Diego click 22",
            "Tomas /ranked2v2 invitar Teo Nubes", "Teo /ranked2v2 aceptar", "Tomas /ranked2v2 cola");

        String out = run("Diego /ranked cola", "Diego click 22");
        // Each refusal names the mode the player is already in.
        assertTrue(out.contains("[Diego] ⚠ Ya estás en la cola/batalla de Dobles."), out);
        assertFalse(MatchmakingManager.isInQueue(uuid("Diego")));

        out = run("Tomas /ranked cola", "Tomas click 22");
        assertTrue(out.contains("[Tomas] ⚠ Ya estás en la cola/batalla de 2v2."), out);
        assertFalse(MatchmakingManager.isInQueue(uuid("Tomas")));

        // Leaves both queues, so these players can't be matched later.
        run("Diego /ranked dobles", "Diego click 23", "Diego click 24", "Tomas /ranked2v2 salir");
    }

    // Mend 8: the 2v2 history shows the 2v2 ELO per win and loss (changes the 2v2 ELO, so it runs last).
    @Test
    @Order(Integer.MAX_VALUE)
    void twoVTwoHistoryShowsTheTwoVTwoEloValues() {
        // Methods without @Order get JUnit's default of Integer.MAX_VALUE / 2, so
        // Integer.MAX_VALUE runs this test after them. In the 2v2 admin screen, slot 19 takes two
        // chat replies: 65 for a win and 95 for a loss. Hector's history, slot 37 of his 2v2 menu,
        // must then show both values.
        run("join Omar op", "join Hector", "join Helga", "Hector /ranked2v2 invitar Helga Llamas", "Helga /ranked2v2 aceptar",
            "Omar /ranked owner", "Omar click 43", "Omar click 19", "Omar say 65", "Omar say 95",
            "Hector /ranked2v2", "Hector click 37");
        String screen = host.player("Hector").describeScreen();
        assertTrue(screen.contains("+65 ELO al equipo por victoria") && screen.contains("-95 ELO al equipo por derrota"), screen);
    }
}
