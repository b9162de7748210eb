/*
 * Runs the ban editor of each ranked mode through the owner panel and checks memory and the saved
 * JSON after every action. The same checks run three times, once per mode. Only the clicks that
 * open the mode differ, along with the JSON key and the sets to read. Each run covers four things:
 * a cancelled prompt, banning and allowing a move typed loosely, paging the Pokémon tab, and
 * allowing a Pokémon by clicking its entry.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixletec.ranked.admin.AdminConfig;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/**
 * Job 15: the singles, doubles and 2v2 ban screens — ban and allow by chat (entry normalised),
 * "cancel" reopening the screen, paging, and allow by clicking an entry.
 */
class OwnerBansTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Rereads the file on every call, so each assertion sees what the last action actually wrote
     * to disk.
     */
    static JsonObject saved() throws Exception {
        return new Gson().fromJson(Files.readString(world.resolve("cobblemaniaranked/admin_config.json")), JsonObject.class);
    }

    /** Opens one mode's ban screen from the owner panel, then checks every action on it. */
    void checkMode(String[] openClicks, String movesKey, Supplier<Set<String>> moves, Supplier<Set<String>> pokemon) throws Exception {
        class_3222 olga = host.player("Olga");
        host.run("Olga /ranked owner");
        for (String slot : openClicks) host.run("Olga click " + slot);
        // Slot 12 opens the moves tab of the mode's ban screen; its title is kept to check that
        // later prompts return to this same screen.
        host.run("Olga click 12");
        String title = olga.openTitle;
        assertTrue(title.contains("Movimientos"), title);

        // Slot 14 opens the ban prompt. Answering "cancel" must reopen the same screen, and must
        // not ban a move literally named "cancel".
        host.run("Olga click 14");
        assertTrue(host.run("Olga say cancel").contains("[Olga] Cancelado."));
        assertEquals(title, olga.openTitle);
        assertFalse(moves.get().contains("cancel"));

        host.run("Olga click 14");
        // The typed entry is normalised before storing: "Swords DANCE" becomes "swords_dance",
        // lower-cased with the space turned into an underscore.
        host.run("Olga say Swords DANCE");
        assertTrue(moves.get().contains("swords_dance"), movesKey);
        assertTrue(saved().getAsJsonArray(movesKey).contains(new JsonPrimitive("swords_dance")), movesKey);
        assertEquals(title, olga.openTitle);
        // Slot 16 is the allow prompt. "swords dance" normalises to the same key, so it removes
        // the entry from both the set and the file.
        host.run("Olga click 16");
        host.run("Olga say swords dance");
        assertFalse(moves.get().contains("swords_dance"), movesKey);
        assertFalse(saved().getAsJsonArray(movesKey).contains(new JsonPrimitive("swords_dance")), movesKey);

        // Pokémon tab, second page: its first slot is the 21st entry in order; clicking it allows it.
        host.run("Olga click 10");
        // Slot 53 pages forward on the Pokémon tab.
        host.run("Olga click 53");
        // Sorting in natural order reproduces the screen's order. Page 1 holds 20 entries, so
        // index 20 is page 2's first slot (19). This needs at least 21 banned Pokémon in the mode,
        // or get(20) throws.
        List<String> sorted = new ArrayList<>(pokemon.get());
        sorted.sort(String::compareTo);
        String screen = olga.describeScreen();
        assertTrue(screen.contains("[47] Página 2/") && screen.contains("[19] " + sorted.get(20) + " |"), screen);
        host.run("Olga click 19");
        assertFalse(pokemon.get().contains(sorted.get(20)), sorted.get(20));
        // Slot 45 pages back. Only the 21st entry was removed, so slot 19 still shows
        // sorted.get(0).
        host.run("Olga click 45");
        assertTrue(olga.describeScreen().contains("[19] " + sorted.get(0) + " |"), olga.describeScreen());
    }

    @Test
    void banScreensOfTheThreeModes() throws Exception {
        host.run("join Olga op");
        // Singles opens its ban screen straight from slot 14. Doubles goes through 41 then 23, and
        // 2v2 through 43 then 23.
        checkMode(new String[] {"14"}, "bannedMoves", () -> AdminConfig.bannedMoves, () -> AdminConfig.bannedPokemon);
        checkMode(new String[] {"41", "23"}, "doublesBannedMoves", () -> AdminConfig.doublesBannedMoves, () -> AdminConfig.doublesBannedPokemon);
        checkMode(new String[] {"43", "23"}, "twovtwoBannedMoves", () -> AdminConfig.twovtwoBannedMoves, () -> AdminConfig.twovtwoBannedPokemon);
    }
}
