/*
 * Checks who may run /ranked limpiar and that it takes a player out of the singles queue. A player
 * joined with op acts as owner, a plain player is refused, and a line without a player name runs
 * from the console.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.matchmaking.MatchmakingManager;

import net.minecraft.server.ConsoleHost;

/** Job 9: /ranked limpiar [jugador] by an owner or the console; refused for anyone else. */
class LimpiarTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    static String run(String line) { return String.join("\n", host.run(line)); }

    /**
     * Opens the singles queue screen, clicks slot 22 to join and asserts the player is queued, so
     * each clear below starts from a real queue entry.
     */
    static void queue(String name) {
        host.run(name + " /ranked cola");
        host.run(name + " click 22");
        assertTrue(MatchmakingManager.isInQueue(host.player(name).method_5667()), name + " queued");
    }

    @Test
    void ownerAndConsoleClearQueueStateOthersAreRefused() {
        host.run("join Olga op");
        host.run("join Pep");
        host.run("party Pep charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate");
        host.run("party Olga venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator");
        UUID pep = host.player("Pep").method_5667(), olga = host.player("Olga").method_5667();

        queue("Pep");
        // A plain player sees the command as unknown, with or without a target, and stays queued.
        assertTrue(run("Pep /ranked limpiar").contains("[Pep] Unknown or incomplete command"));
        assertTrue(run("Pep /ranked limpiar Pep").contains("[Pep] Unknown or incomplete command"));
        assertTrue(MatchmakingManager.isInQueue(pep));

        assertTrue(run("Olga /ranked limpiar Pep").contains("[Olga] ✔ Estado de Pep limpiado."));
        assertFalse(MatchmakingManager.isInQueue(pep));

        queue("Olga");
        // Without a name, the owner clears their own state and gets the self-worded message.
        assertTrue(run("Olga /ranked limpiar").contains("[Olga] ✔ Tu estado ranked fue limpiado."));
        assertFalse(MatchmakingManager.isInQueue(olga));

        assertTrue(run("Olga /ranked limpiar Nadie").contains("[Olga] Jugador no encontrado: Nadie"));

        queue("Pep");
        // With no player prefix, the line runs from the console.
        assertTrue(run("/ranked limpiar Pep").contains("[console] ✔ Estado de Pep limpiado."));
        assertFalse(MatchmakingManager.isInQueue(pep));
    }
}
