/*
 * Switches ranked off from the owner panel, then tries each of the three queues: singles, doubles
 * and 2v2. Each must give the same disabled warning and leave no entry in any of the three
 * managers. The 2v2 team is formed before the switch, so only the queue step itself is refused.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;

import net.minecraft.server.ConsoleHost;

/** Mend 11 of issue 6: switching ranked off in the owner panel closes the three queues (own class: it changes the config). */
class MendsRankedOffTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Runs each line in turn and joins all their output, so one string holds the replies of a
     * whole click sequence.
     */
    static String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) out.addAll(host.run(l));
        return String.join("\n", out);
    }

    @Test
    void rankedOffRefusesTheSinglesDoublesAndTwoVTwoQueues() {
        run("join Octavio op", "join Ramon", "join Rita",
            "party Ramon charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate",
            "party Rita venusaur:chlorophyll tyranitar:sand_stream corviknight:pressure clefable:magic_guard heatran:flash_fire dragapult:infiltrator",
            "Ramon /ranked2v2 invitar Rita Olas", "Rita /ranked2v2 aceptar");
        // Slot 10 of the owner panel turns ranked off, and the owner's chat confirms it.
        assertTrue(run("Octavio /ranked owner", "Octavio click 10").contains("[Octavio] Ranked desactivado"));

        String off = "[Ramon] ⚠ El sistema ranked está desactivado temporalmente.";
        String out = run("Ramon /ranked cola", "Ramon click 22");
        assertTrue(out.contains(off), out);
        out = run("Ramon /ranked dobles", "Ramon click 23", "Ramon click 22");
        assertTrue(out.contains(off), out);
        out = run("Ramon /ranked2v2 cola");
        assertTrue(out.contains(off), out);

        UUID ramon = host.player("Ramon").method_5667();
        // One check over all three managers shows that none of the refused routes left the player
        // queued.
        assertFalse(MatchmakingManager.isInQueue(ramon) || DoublesMatchmakingManager.isInQueue(ramon) || TwoVTwoMatchmakingManager.isInQueue(ramon));
    }
}
