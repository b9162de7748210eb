/*
 * Checks the "/ranked ño" secret menu, which the command dispatcher offers only to ExamplePlayer:
 * its tera-type selector writes a type onto a party member, and its bundle button runs a give
 * command on the server. Each test sets ExamplePlayer's party itself with the host's "party"
 * command before opening the menu.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;

import net.minecraft.server.ConsoleHost;

/** `/ranked ño` (job 10): only ExamplePlayer gets it; tera selector and bundle button. */
class SecretScreenTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
        // Joined once here; the tests replace the party but keep the player.
        host.run("join ExamplePlayer");
    }

    private static String out(String line) { return String.join("\n", host.run(line)); }

    @Test
    void examplePlayerPicksFireForTheLeadAndGetsABundle() {
        // Parties are given as species:ability pairs, so Charizard fills slot 0 and Garchomp slot
        // 1.
        host.run("party ExamplePlayer charizard:blaze garchomp:rough_skin");
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(host.player("ExamplePlayer"));

        host.run("ExamplePlayer /ranked ño");
        assertEquals("✦ Menú Secreto ✦", host.player("ExamplePlayer").openTitle);
        host.run("ExamplePlayer click 22");
        assertEquals("💎 Teratipo", host.player("ExamplePlayer").openTitle);
        // Selector slot 11 sets fire on the lead only, so Garchomp's tera type stays null.
        assertTrue(out("ExamplePlayer click 11").contains("[ExamplePlayer] ✔ Teratipo de Charizard cambiado a fire."));
        assertEquals("fire", party.get(0).getTeraType());
        assertNull(party.get(1).getTeraType());

        host.run("ExamplePlayer /ranked ño");
        assertTrue(out("ExamplePlayer click 24").contains("[ExamplePlayer] ✔ ¡Has recibido un saco!"));
        // The give is checked in the list of commands the server ran, not only in the chat reply.
        assertTrue(host.server.method_3734().executed.contains("give ExamplePlayer minecraft:bundle 1"));
    }

    @Test
    void anotherPlayerIsRefusedByTheDispatcher() {
        host.run("join Bob");
        // Bob gets the dispatcher's generic error, as if the subcommand did not exist, and no menu
        // opens.
        assertTrue(out("Bob /ranked ño").contains("[Bob] Unknown or incomplete command"));
        assertNull(host.player("Bob").openTitle);
    }

    @Test
    void teraGoesToTheFirstFilledSlotAndAnEmptyPartyGetsTheError() {
        host.run("party ExamplePlayer pelipper:drizzle togekiss:serene_grace");
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(host.player("ExamplePlayer"));
        // With slot 0 emptied, Togekiss in slot 1 is the first filled slot, so the tera change has
        // to skip the gap.
        party.set(0, null);
        host.run("ExamplePlayer /ranked ño");
        host.run("ExamplePlayer click 22");
        assertTrue(out("ExamplePlayer click 33").contains("Teratipo de Togekiss cambiado a stellar"));
        assertEquals("stellar", party.get(1).getTeraType());

        // "party" with no species empties the party, so the tera change from slot 28 has nobody to
        // apply to.
        host.run("party ExamplePlayer");
        host.run("ExamplePlayer /ranked ño");
        host.run("ExamplePlayer click 22");
        assertTrue(out("ExamplePlayer click 28").contains("[ExamplePlayer] ✘ No tienes Pokémon en tu equipo."));
    }
}
