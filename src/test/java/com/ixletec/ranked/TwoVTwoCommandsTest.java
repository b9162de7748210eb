/*
 * Drives the 2v2 team commands through one console host shared by all tests: invite and accept to
 * form a team, queue and leave as either member, clear state, and use the 2v2 menu. Each check
 * looks for an exact reply tagged with a player's name in brackets. Queue state is read from
 * TwoVTwoMatchmakingManager.isInQueue with the leader's UUID, and a formed team is checked in its
 * saved JSON file. Each test uses its own player names because the host is shared.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/**
 * Job 12: /ranked2v2 invitar / aceptar / cola / salir / limpiar and the 2v2 menu. The 60 s invite
 * expiry is left out: it reads the wall clock, so only a real 60 s wait would reach it.
 */
class TwoVTwoCommandsTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Joins every output line of one command, so a single contains check can find a message sent
     * to any player.
     */
    static String run(String line) { return String.join("\n", host.run(line)); }

    /**
     * Forms a team from the leader's invite and the member's accept, and fails the test unless the
     * member is told they joined. Then it gives each player a six-Pokémon party written as
     * species:ability pairs.
     */
    static void team(String leader, String member, String name) {
        host.run("join " + leader);
        host.run("join " + member);
        host.run(leader + " /ranked2v2 invitar " + member + " " + name);
        assertTrue(run(member + " /ranked2v2 aceptar").contains("[" + member + "] ✦ Te uniste al equipo \"" + name + "\""));
        host.run("party " + leader + " charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate");
        host.run("party " + member + " venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator");
    }

    @Test
    void inviteThenAcceptFormsASavedTeamAndBadInvitesAreRefused() throws Exception {
        host.run("join Lea");
        host.run("join Max");
        assertTrue(run("Lea /ranked2v2 invitar Lea Solos").contains("[Lea] ✘ No puedes invitarte a ti mismo."));
        // The name is every word after the player, spaces kept. This one has 21 characters, one
        // over the limit, while the 20-character name below is accepted.
        assertTrue(run("Lea /ranked2v2 invitar Max Los Rayos de Kanto 22")
                .contains("[Lea] ✘ El nombre del equipo no puede superar 20 caracteres."));
        assertTrue(run("Lea /ranked2v2 invitar Nadie Equipo").contains("[Lea] ✘ Jugador no encontrado o no está online: Nadie"));
        assertTrue(run("Max /ranked2v2 aceptar").contains("[Max] ✘ No tienes invitaciones pendientes."));

        String out = run("Lea /ranked2v2 invitar Max Los Rayos de Kanto 2");
        assertTrue(out.contains("[Lea] ✔ Invitación enviada a Max.") && out.contains("[Max] ✦ [2v2] Lea te invita al equipo \"Los Rayos de Kanto 2\"."), out);
        out = run("Max /ranked2v2 aceptar");
        assertTrue(out.contains("[Lea] ✦ Equipo \"Los Rayos de Kanto 2\" formado! Compañero: Max"), out);
        UUID lea = host.player("Lea").method_5667(), max = host.player("Max").method_5667();
        Path saved = world.resolve("cobblemaniaranked/teams/" + lea + "_" + max + ".json");
        assertTrue(Files.readString(saved).contains("\"teamName\": \"Los Rayos de Kanto 2\""));

        // An invite whose leader went offline is refused on accept, and no team is made.
        host.run("join Zoe");
        host.run("join Ivo");
        host.run("Zoe /ranked2v2 invitar Ivo Fantasmas");
        host.run("quit Zoe");
        assertTrue(run("Ivo /ranked2v2 aceptar").contains("[Ivo] ✘ El líder ya no está conectado."));
        String ivo = host.player("Ivo").method_5667().toString();
        // Files.list keeps the folder open until the stream closes, hence the try-with-resources.
        // The folder already exists from the Lea and Max save above.
        try (Stream<Path> teams = Files.list(world.resolve("cobblemaniaranked/teams"))) {
            assertTrue(teams.noneMatch(f -> f.getFileName().toString().contains(ivo)));
        }
    }

    @Test
    void colaSalirLimpiarAndAnOfflineOrBusyPartnerIsRefused() {
        team("Noa", "Leo", "Noaleo");
        UUID noa = host.player("Noa").method_5667();

        String out = run("Noa /ranked2v2 cola");
        assertTrue(out.contains("[Noa] ✦ Equipo \"Noaleo\" buscando rival 2v2...") && out.contains("[Leo] ✦ Equipo \"Noaleo\" buscando rival 2v2..."), out);
        assertTrue(TwoVTwoMatchmakingManager.isInQueue(noa));
        // Either member can act for the team: Leo's cola and salir apply to the team Noa leads.
        assertTrue(run("Leo /ranked2v2 cola").contains("[Leo] ⚠ Tu equipo ya está en la cola."));
        assertTrue(run("Leo /ranked2v2 salir").contains("[Leo] ✘ Saliste de la cola 2v2."));
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(noa));
        // With the team gone from the queue, a second salir gets a plain notice with no ✘ mark.
        assertTrue(run("Leo /ranked2v2 salir").contains("[Leo] Tu equipo no está en la cola 2v2."));

        host.run("Noa /ranked2v2 cola");
        assertTrue(run("Noa /ranked2v2 limpiar").contains("[Noa] ✔ Estado 2v2 limpiado."));
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(noa));

        // Leo enters a Singles or Doubles queue through the /ranked menu, and that keeps his team
        // out of the 2v2 queue.
        host.run("Leo /ranked cola");
        host.run("Leo click 22");
        assertTrue(run("Noa /ranked2v2 cola").contains("[Noa] ⚠ Tu compañero ya está en cola/batalla de Singles o Dobles."));
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(noa));

        // A partner who went offline blocks the search, and the message names him.
        host.run("quit Leo");
        assertTrue(run("Noa /ranked2v2 cola").contains("[Noa] ✘ Tu compañero Leo debe estar online para buscar."));
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(noa));
    }

    @Test
    void menuTogglesTheQueueAndRoutesEverySlot() {
        team("Ari", "Bo", "Duo");
        class_3222 ari = host.player("Ari");
        String menu = "⚔ IxleTec — 2 vs 2";
        host.run("Ari /ranked2v2");
        assertEquals(menu, ari.openTitle);
        // The expected text keeps two spaces after Líder: and Comp.:, as the screen shows them.
        assertTrue(ari.describeScreen().contains("[19] ✦ Mi Equipo — 2v2 | Nombre: \"Duo\" | Líder:  Ari | Comp.:  Bo"), ari.describeScreen());

        // Slot 23 toggles the queue, and the open menu then shows the new state.
        host.run("Ari click 23");
        assertTrue(TwoVTwoMatchmakingManager.isInQueue(ari.method_5667()));
        assertTrue(ari.describeScreen().contains("Tu equipo está en cola"), ari.describeScreen());
        host.run("Ari click 23");
        assertFalse(TwoVTwoMatchmakingManager.isInQueue(ari.method_5667()));
        assertTrue(ari.describeScreen().contains("Únete para batallar"), ari.describeScreen());

        // Each pair is a 2v2 menu slot and the title it should open; slot 49 in each of those
        // screens leads back to the 2v2 menu.
        String[][] slots = {{"19", "⚔ Perfil — 2v2"}, {"21", "🏆 Top 10 Equipos 2v2 — Pág. 1"}, {"25", "📋 2v2 — Formato y Sistema"},
                {"37", "📜 Historial 2v2"}, {"43", "🎁 Recompensas 2v2 — Pág. 1"}};
        for (String[] s : slots) {
            host.run("Ari click " + s[0]);
            assertEquals(s[1], ari.openTitle, "2v2 slot " + s[0]);
            host.run("Ari click 49");
            assertEquals(menu, ari.openTitle, "back from " + s[1]);
        }
        // Slot 49 in the 2v2 menu itself goes back one more level, to the modes menu.
        host.run("Ari click 49");
        assertEquals("✦ IxleTec Ranked — Modos ✦", ari.openTitle);
    }
}
