/*
 * Checks that once an operator turns ranked off from the owner panel, a plain player's /ranked
 * only gets a chat warning and opens no screen.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.ConsoleHost;

/** Job 1 while ranked is switched off (own class: it changes the global switch). */
class RankedOffTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    @Test
    void rankedTellsPlayersItIsSwitchedOff() {
        // Olga joins with op so she can open the owner panel; slot 10 there turns ranked off.
        host.run("join Olga op");
        host.run("join Pep");
        host.run("Olga /ranked owner");
        assertTrue(String.join("\n", host.run("Olga click 10")).contains("Ranked desactivado"));

        String out = String.join("\n", host.run("Pep /ranked"));
        assertTrue(out.contains("[Pep] ⚠ El sistema ranked está desactivado temporalmente."), out);
        // A null title means no menu was opened for Pep.
        assertNull(host.player("Pep").openTitle);
    }
}
