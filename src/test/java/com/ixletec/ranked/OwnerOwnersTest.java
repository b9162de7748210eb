/*
 * Grants and revokes owner-panel access through /ranked owner add and remove, and checks what each
 * player can then do. Bob, joined without "op", only reaches the panel while his UUID is in the
 * saved config. Olga's owners screen lists him at slot 28 while he is added. Adding needs the
 * target online, and removing reports a player who was not on the list.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** Job 19: the owners screen and /ranked owner add|remove. */
class OwnerOwnersTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Joins every output line, so one contains() can look for a message from any player in the
     * result.
     */
    static String out(String line) { return String.join("\n", host.run(line)); }

    @Test
    void addAndRemoveOwners() throws Exception {
        host.run("join Olga op");
        host.run("join Bob");
        class_3222 olga = host.player("Olga");
        // Bob's UUID string is what the config file stores, so the file checks search for it
        // rather than the name.
        String bobUuid = host.player("Bob").method_5667().toString();
        Path config = world.resolve("cobblemaniaranked/admin_config.json");
        // Before being added, Bob is not offered the command at all.
        assertTrue(out("Bob /ranked owner").contains("[Bob] Unknown or incomplete command"));

        String added = out("Olga /ranked owner add Bob");
        assertTrue(added.contains("[Olga] ✔ Bob ahora tiene acceso al Owner Panel.")
                && added.contains("[Bob] ✦ Se te ha dado acceso al Owner Panel"), added);
        assertTrue(Files.readString(config).contains(bobUuid));
        host.run("Bob /ranked owner");
        assertTrue(host.player("Bob").openTitle.contains("Owner Panel"));

        host.run("Olga /ranked owner");
        host.run("Olga click 34");
        String screen = olga.describeScreen();
        assertTrue(screen.contains("Owners adicionales: 1") && screen.contains("[28] Bob |"), screen);
        // Zed never joined, so adding him fails; the message says the target must be online.
        assertTrue(out("Olga /ranked owner add Zed").contains("[Olga] Jugador no encontrado (debe estar online): Zed"));

        assertTrue(out("Olga /ranked owner remove Bob").contains("[Olga] ✔ Bob ya no tiene acceso al Owner Panel."));
        assertFalse(Files.readString(config).contains(bobUuid));
        // Removing Bob a second time reports he was not listed. Removing the unknown Zed gives a
        // different message, "Jugador no encontrado".
        assertTrue(out("Olga /ranked owner remove Bob").contains("[Olga] Bob no estaba en la lista."));
        assertTrue(out("Olga /ranked owner remove Zed").contains("[Olga] Jugador no encontrado: Zed"));
        assertTrue(out("Bob /ranked owner").contains("[Bob] Unknown or incomplete command"));
    }
}
