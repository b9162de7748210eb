/*
 * Drives the ranked menus through a console-backed server started once for the class, typing
 * commands and slot clicks as players and reading back the open title or a text dump of the
 * screen. Six player records are written as JSON before the host starts, so the profile, top and
 * history screens have known numbers to show. All tests share the one host, and each joins a
 * player under its own name so their screens and records don't clash.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** Jobs 1, 2, 3, 4 and 7: the mode selector and singles menu routes, profile, top and record. */
class PlayerMenusTest {
    /**
     * Static so JUnit makes one directory for the whole class; the seeded player files must be in
     * it before the host starts.
     */
    @TempDir static Path world;
    static ConsoleHost host;

    static final String SELECTOR = "✦ IxleTec Ranked — Modos ✦";
    static final String SINGLES = "✦ IxleTec Ranked ✦";

    @BeforeAll
    static void start() throws Exception {
        // Records stored by an earlier run of the server: name, elo, wins, losses, shop rank.
        Path players = Files.createDirectories(world.resolve("cobblemaniaranked/players"));
        Object[][] stored = {{"Ana", 1900, 20, 5, 0}, {"Mia", 1650, 7, 3, 2}, {"Bea", 1400, 4, 4, 0},
                {"Hugo", 1300, 2, 1, 0}, {"Cris", 1000, 1, 0, 0}, {"Eva", 500, 0, 2, 0}};
        for (Object[] s : stored) {
            // A name-based UUID of "OfflinePlayer:" plus the name, used both as the file name and
            // as the "uuid" field, so each record can be found again by name.
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + s[0]).getBytes());
            Files.writeString(players.resolve(id + ".json"), String.format(
                    "{\"uuid\":\"%s\",\"name\":\"%s\",\"elo\":%d,\"wins\":%d,\"losses\":%d,\"season\":1,\"shopRank\":%d}",
                    id, s[0], s[1], s[2], s[3], s[4]));
        }
        // Started only after the files exist, so they are already on disk however early the host
        // reads them.
        host = ConsoleHost.start(world, true);
    }

    @Test
    void selectorAndSinglesMenuRouteEverySlotAndBack() {
        host.run("join Nav");
        class_3222 nav = host.player("Nav");
        host.run("Nav /ranked");
        assertEquals(SELECTOR, nav.openTitle);
        // Each pair is a selector slot and the title it must open; slot 49 is then clicked as the
        // back button, which must return to the selector.
        String[][] modes = {{"20", SINGLES}, {"24", "⚔⚔ IxleTec — Dobles"}, {"31", "⚔ IxleTec — 2 vs 2"}};
        for (String[] m : modes) {
            host.run("Nav click " + m[0]);
            assertEquals(m[1], nav.openTitle, "selector slot " + m[0]);
            host.run("Nav click 49");
            assertEquals(SELECTOR, nav.openTitle, "back from " + m[1]);
        }

        // Opened straight from a subcommand, the singles menu must also bring each of its screens
        // back to itself on 49, and one more 49 from there climbs to the selector.
        host.run("Nav /ranked singles");
        assertEquals(SINGLES, nav.openTitle);
        String[][] singles = {{"19", "⚡ Mi Perfil Ranked"}, {"21", "🏆 Top 10 Ranked — Pág. 1"}, {"23", "⚔ Cola Ranked"},
                {"25", "📋 Ranked — Formato y Sistema"}, {"37", "📜 Historial de Batallas"}, {"43", "🎁 Recompensas Ranked — Pág. 1"}};
        for (String[] s : singles) {
            host.run("Nav click " + s[0]);
            assertEquals(s[1], nav.openTitle, "singles slot " + s[0]);
            host.run("Nav click 49");
            assertEquals(SINGLES, nav.openTitle, "back from " + s[1]);
        }
        host.run("Nav click 49");
        assertEquals(SELECTOR, nav.openTitle);
        host.run("Nav /ranked menu");
        assertEquals(SELECTOR, nav.openTitle);
    }

    @Test
    void miperfilShowsTheStoredRecord() {
        host.run("join Mia");
        host.run("Mia /ranked miperfil");
        String screen = host.player("Mia").describeScreen();
        assertTrue(screen.contains("== ⚡ Mi Perfil Ranked =="), screen);
        assertTrue(screen.contains("ELO actual: 1650"), screen);
        assertTrue(screen.contains("Rango ranked: ⚔ Alto Mando"), screen);
        // Mia has 7 wins and 3 losses, so 10 in total and a 7/10 = 70% win rate; her 1650 ELO
        // shows as Alto Mando and her shopRank 2 as Elite.
        assertTrue(screen.contains("Victorias:  7 | Derrotas:   3 | Totales:    10 | Win Rate:   70%"), screen);
        assertTrue(screen.contains("Rango tienda: ✦ Elite"), screen);
    }

    @Test
    void topShowsStoredPlayersByEloOnTwoPages() {
        host.run("join Tom");
        class_3222 tom = host.player("Tom");
        host.run("Tom /ranked top");
        String page1 = tom.describeScreen();
        // The six players sorted by ELO run from 1900 down to 500; page 1 holds ranks 1 to 5 in
        // slots 20, 22, 24, 29 and 33, and only the first three carry a medal.
        assertTrue(page1.contains("[20] 🥇 #1 Ana | Rango:  👑 Campeón Pokémon | ELO:    1900"), page1);
        assertTrue(page1.contains("[22] 🥈 #2 Mia") && page1.contains("[24] 💎 #3 Bea")
                && page1.contains("[29] #4 Hugo") && page1.contains("[33] #5 Cris"), page1);
        // On the first page there is a next button in slot 53 and no previous button in slot 45.
        assertTrue(page1.contains("[53] Siguiente »") && !page1.contains("[45]"), page1);

        host.run("Tom click 53");
        String page2 = tom.describeScreen();
        assertEquals("🏆 Top 10 Ranked — Pág. 2", tom.openTitle);
        // Eva, sixth at 500 ELO, sits alone on page 2 in slot 20, so slots restart on each page;
        // as the last page it has 45 but not 53.
        assertTrue(page2.contains("[20] #6 Eva | Rango:  🔰 Entrenador Pokémon | ELO:    500 | W/L:    0 / 2"), page2);
        assertTrue(page2.contains("[45] « Anterior") && !page2.contains("[53]"), page2);

        host.run("Tom click 45");
        assertEquals("🏆 Top 10 Ranked — Pág. 1", tom.openTitle);
    }

    @Test
    void historialShowsTheStoredRecord() {
        host.run("join Hugo");
        host.run("Hugo /ranked historial");
        String screen = host.player("Hugo").describeScreen();
        assertTrue(screen.contains("== 📜 Historial de Batallas =="), screen);
        // Hugo has 2 wins in 3 games; 2/3 is 66.7% and the screen shows 66, so the rate is cut
        // down rather than rounded.
        assertTrue(screen.contains("ELO:       1300 | Victorias: 2 | Derrotas:  1 | Totales:   3 | Win Rate:  66%"), screen);
        // At 66%, the ten-cell bar gives 6 cells to wins and the other 4 to losses.
        assertTrue(screen.contains("[31] 📈 Ratio W/L | [WWWWWWLLLL]"), screen);
    }
}
