/*
 * Runs whole singles matches on a shared console host: players queue through the cola screen, get
 * paired, are teleported to an arena and battle, then a "win" command ends the battle and the test
 * checks chat, server commands, stored JSON and the return teleport. Starting ELO and shop rank
 * come from records written before the host starts, and stored() parses the same files afterwards
 * to see what was saved. Delays are checked with waitMs, which measures how long a line took to
 * appear, against lower bounds slightly under the expected seconds. Each test uses its own player
 * names, so queues and records stay apart.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
 * Jobs 23 and 24: singles matchmaking by itself (pairing, 3 s teleport to a free arena, gen-9
 * battle at level 100 restored after 2 s, waiting when all five arenas are busy) and the battle
 * end (ELO with the band floor, rank-up rewards, fireworks, broadcast, return after 5 s, saved data).
 */
class SinglesMatchTest {
    @TempDir static Path world;
    static ConsoleHost host;

    static final String PARTY_A = "charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate";
    static final String PARTY_B = "venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator";

    @BeforeAll
    static void start() throws Exception {
        // Stored records, as the mod writes them, give these players their ELO and shop rank.
        seed("Alice", 1300, 0);
        seed("Bob", 1240, 0);
        seed("Carl", 1180, 0);
        seed("Dana", 1100, 0);
        seed("Eve", 1180, 1);
        seed("Fred", 1100, 0);
        host = ConsoleHost.start(world, true);
    }

    /**
     * Writes a fresh record (0 wins, 0 losses, season 1) under uuid(name), the same path stored()
     * reads back.
     */
    static void seed(String name, int elo, int shopRank) throws Exception {
        Path dir = Files.createDirectories(world.resolve("cobblemaniaranked/players"));
        Files.writeString(dir.resolve(uuid(name) + ".json"), "{\"uuid\":\"" + uuid(name) + "\",\"name\":\"" + name
                + "\",\"elo\":" + elo + ",\"wins\":0,\"losses\":0,\"season\":1,\"shopRank\":" + shopRank + "}");
    }

    /**
     * Name-based UUID of "OfflinePlayer:" plus the name, used both as the file name and as the
     * "uuid" field.
     */
    static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

    static JsonObject stored(String name) throws Exception {
        return JsonParser.parseString(Files.readString(world.resolve("cobblemaniaranked/players/" + uuid(name) + ".json"))).getAsJsonObject();
    }

    /** NAME joins with a valid party and queues through /ranked cola, slot 22. */
    static void queue(String name, String party) {
        host.run("join " + name);
        host.run("party " + name + " " + party);
        host.run(name + " /ranked cola");
        // The assert makes queue() fail at once if the party is refused, instead of leaving a
        // later wait to time out.
        assertTrue(String.join("\n", host.run(name + " click 22")).contains("[" + name + "] ✔ Equipo válido. Buscando rival..."));
    }

    /**
     * Returns the milliseconds until the line appeared, so callers can check a lower bound such as
     * a teleport delay.
     */
    static long waitMs(String text, double seconds) throws InterruptedException {
        long t = System.currentTimeMillis();
        assertTrue(host.waitFor(text, seconds), "no line: " + text);
        return System.currentTimeMillis() - t;
    }

    @Test
    void pairIsToldTeleportedBattlesAtLevel100AndTheWinEndsWithEloFireworksBroadcastAndReturn() throws Exception {
        // Vera never queues; she is there to show that the result broadcast reaches a player
        // outside the match.
        host.run("join Vera");
        queue("Alice", PARTY_A);
        // Alice moves first, so her return trip must go back to 10 70 10, where she stood.
        host.run("Alice move 10 70 10");
        queue("Bob", PARTY_B);
        class_3222 alice = host.player("Alice"), bob = host.player("Bob");

        waitMs("[Alice] ⚔ ¡Rival encontrado! vs Bob [ELO: 1240]", 3);
        assertTrue(host.waitFor("[Bob] ⚔ ¡Rival encontrado! vs Alice [ELO: 1300]", 0.1));
        // The teleport must come at least 2800 ms after the pairing line, a little under 3 s to
        // allow for tick timing; the two sides of the first arena face each other with yaw 90 and
        // 270.
        assertTrue(waitMs("[Alice] teleported to 206.0 267.0 -78.0 (yaw 90)", 5) >= 2800);
        assertTrue(host.waitFor("[Bob] teleported to 216.0 267.0 -78.0 (yaw 270)", 0.1));
        waitMs("[battle] GEN_9_SINGLES started: Alice [Charizard L100, Garchomp L100, Togekiss L100, Pelipper L100, Ferrothorn L100, "
                + "Rotom-wash L100] vs Bob [Venusaur L100, Tyranitar L100, Corviknight L100, Clefable L100, Heatran L100, Dragapult L100]", 3);
        // Levels are 100 at battle start; the loop waits up to 4 s for the restore to 50, which
        // must take at least 1700 ms.
        var charizard = Cobblemon.INSTANCE.getStorage().getParty(alice).get(0);
        assertEquals(100, charizard.getLevel());
        long restored = System.currentTimeMillis();
        while (charizard.getLevel() != 50 && System.currentTimeMillis() - restored < 4000) Thread.sleep(20);
        assertEquals(50, charizard.getLevel());
        assertTrue(System.currentTimeMillis() - restored >= 1700);
        // Bob's last slot is restored too, not just each lead.
        assertEquals(50, Cobblemon.INSTANCE.getStorage().getParty(bob).get(5).getLevel());

        List<String> out = host.run("win Alice");
        String text = String.join("\n", out);
        // Alice goes 1300 + 50 = 1350. Bob's 1240 sits in the band with floor 1200, so his loss is
        // cut to 40 (Dana loses the full 80 in the next test) and he ends exactly on 1200.
        assertTrue(text.contains("[Alice] ✔ ¡Victoria! +50 ELO → ELO: 1350"), text);
        assertTrue(text.contains("[Bob] ✘ Derrota. -40 ELO (recortado al piso 1200) → ELO: 1200"), text);
        for (String who : new String[] {"Alice", "Bob", "Vera"})
            assertTrue(text.contains("[" + who + "] ⚔ [Ranked] Alice venció a Bob en batalla ranked!"), text);
        // Three rockets per side: an x starting with 20 is Alice's spot at 206 with one color, and
        // an x starting with 21 is Bob's at 216 with another.
        assertEquals(3, out.stream().filter(l -> l.startsWith("[server command] summon minecraft:firework_rocket 20") && l.contains("Colors:[I;65280]")).count(), text);
        assertEquals(3, out.stream().filter(l -> l.startsWith("[server command] summon minecraft:firework_rocket 21") && l.contains("Colors:[I;16711680]")).count(), text);
        // The new totals must already be in the JSON files when "win" returns.
        assertEquals(1350, stored("Alice").get("elo").getAsInt());
        assertEquals(1, stored("Alice").get("wins").getAsInt());
        assertEquals(1200, stored("Bob").get("elo").getAsInt());
        assertEquals(1, stored("Bob").get("losses").getAsInt());

        // The return must come at least 4800 ms after the win; Bob, who never moved, goes back to
        // 0.5 65 0.5.
        assertTrue(waitMs("[Alice] teleported to 10.0 70.0 10.0", 7) >= 4800);
        assertTrue(host.waitFor("[Bob] teleported to 0.5 65.0 0.5", 0.5));
        assertTrue(alice.messages.contains("Regresando a tu posición..."));
    }

    @Test
    void aWinCrossing1200RunsTheRankRewardOrTheShopRanksInstead() throws Exception {
        // Carl meets Dana and Eve meets Fred, as the result lines below show.
        queue("Carl", PARTY_A);
        queue("Dana", PARTY_B);
        queue("Eve", PARTY_A);
        queue("Fred", PARTY_B);
        waitMs("[battle] GEN_9_SINGLES started: Carl", 8);
        waitMs("[battle] GEN_9_SINGLES started: Eve", 8);

        String text = String.join("\n", host.run("win Carl"));
        // Carl goes 1180 + 50 = 1230, crossing 1200 into Líder de Gimnasio; Dana's 1100 is below
        // 1200, so the full 80 comes off, leaving 1020.
        assertTrue(text.contains("[Carl] ✔ ¡Victoria! +50 ELO → ELO: 1230") && text.contains("[Dana] ✘ Derrota. -80 ELO → ELO: 1020"), text);
        assertTrue(text.contains("[Carl] ✦ ¡Subiste de rango! Ahora eres 🏅 Líder de Gimnasio"), text);
        List<String> executed = host.server.method_3734().executed;
        // Carl has shop rank 0, so crossing the line runs the plain rank reward commands.
        assertTrue(executed.contains("give Carl cobblemon:ultra_ball 20") && executed.contains("give Carl cobblemon:exp_candy_xl 5"), executed.toString());

        text = String.join("\n", host.run("win Eve"));
        // Eve crosses 1200 the same way, but with shop rank 1 (Trainer Plus+) she gets that shop
        // rank's reward instead, and no "give Eve" command runs at all.
        assertTrue(text.contains("[Eve] ✦ Recompensa de tu rango ✦ Trainer Plus+ entregada!"), text);
        assertTrue(executed.contains("pokegiveother Eve dragonite level=50 hp_iv=31 attack_iv=31 defence_iv=31 special_attack_iv=31 special_defence_iv=29 speed_iv=29"),
                executed.toString());
        assertFalse(executed.stream().anyMatch(c -> c.startsWith("give Eve")), executed.toString());
    }

    @Test
    void withAllFiveArenasBusyTheSixthPairWaitsCantQueueAgainAndStartsWhenOneFrees() throws Exception {
        // Twelve players make six pairs for five arenas; even indices get PARTY_A and odd ones
        // PARTY_B.
        for (int i = 0; i < 12; i++) queue("Full" + i, i % 2 == 0 ? PARTY_A : PARTY_B);
        // Full10 and Full11 form the sixth pair and are told the arenas are full instead of being
        // teleported.
        waitMs("[Full10] ⚠ ¡Rival encontrado! vs Full11", 10);
        assertTrue(host.waitFor("[Full10] Las 5 arenas están ocupadas. Espera ~30s", 0.1));
        // Full8's pair takes the fifth arena, at z -118, while Full10 must still not have been
        // teleported.
        assertTrue(host.waitFor("[Full8] teleported to 206.0 267.0 -118.0", 6));
        assertFalse(String.join("\n", host.server.output).contains("[Full10] teleported"));

        // Full0's battle must be running so that its win can free an arena later.
        waitMs("[battle] GEN_9_SINGLES started: Full0", 1);

        // A pair or team waiting for an arena can't queue again: singles, doubles (also into singles), 2v2.
        host.run("Full10 /ranked cola");
        // Full10 is only waiting for an arena, not battling, yet counts as busy.
        assertTrue(String.join("\n", host.run("Full10 click 22")).contains("[Full10] ⚠ Ya estás en una batalla activa."));
        String[] waiting = {"Dob1", "Dob2", "Tm1", "Tm2", "Tm3", "Tm4"};
        for (String p : waiting) host.run("join " + p);
        for (String p : waiting) host.run("party " + p + " " + (p.endsWith("1") || p.endsWith("3") ? PARTY_A : PARTY_B));
        // Dob1 and Dob2 queue for doubles from the doubles menu (slot 23, then 22), and with every
        // arena taken they wait.
        for (String p : new String[] {"Dob1 /ranked dobles", "Dob1 click 23", "Dob1 click 22", "Dob2 /ranked dobles", "Dob2 click 23", "Dob2 click 22"}) host.run(p);
        assertTrue(host.waitFor("[Dob2] Las 5 arenas están ocupadas.", 3));
        // Two 2v2 teams form by invite and accept and queue against each other; then Dob1 reopens
        // the doubles queue screen and Dob2 the singles one, to be refused below.
        for (String p : new String[] {"Tm1 /ranked2v2 invitar Tm2 Uno", "Tm2 /ranked2v2 aceptar", "Tm3 /ranked2v2 invitar Tm4 Dos", "Tm4 /ranked2v2 aceptar",
                "Tm1 /ranked2v2 cola", "Tm3 /ranked2v2 cola", "Dob1 /ranked dobles", "Dob1 click 23", "Dob2 /ranked cola"}) host.run(p);
        assertTrue(host.waitFor("[Tm1] ⚠ ¡Rival encontrado (2v2)! vs \"Dos\" — arenas llenas", 3));
        // Each mode refuses with its own message: doubles, singles for a doubles player, and 2v2.
        assertTrue(String.join("\n", host.run("Dob1 click 22")).contains("[Dob1] ⚠ Ya estás en una batalla activa de Dobles."));
        assertTrue(String.join("\n", host.run("Dob2 click 22")).contains("[Dob2] ⚠ Ya estás en la cola/batalla de Dobles."));
        assertTrue(String.join("\n", host.run("Tm1 /ranked2v2 cola")).contains("[Tm1] ⚠ Ya estás en una partida."));
        // They quit so that Full10's pair is the one expected to take the arena Full0's win frees.
        for (String p : waiting) host.run("quit " + p);

        host.run("win Full0");
        waitMs("[Full10] ⚔ ¡Arena disponible! Preparando combate...", 7);
        // Full10 gets the first arena, the one Full0's battle held.
        waitMs("[Full10] teleported to 206.0 267.0 -78.0 (yaw 90)", 5);
        waitMs("[battle] GEN_9_SINGLES started: Full10", 3);
        // Ends the other battles, Full10's included, so no arena stays taken on the shared host.
        for (int i = 2; i <= 10; i += 2) host.run("win Full" + i);
    }
}
