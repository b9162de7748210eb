/*
 * Opens the rules and reward screens the way players do and checks their text against the live
 * static values in AdminConfig. Tests change some of those static fields so the changed values can
 * be spotted on screen, and they put the old values back in a finally block because the host and
 * AdminConfig outlive each test. Reward pages are reached from the singles, doubles and 2v2 menus,
 * and each of the three must send its back button to the menu it came from.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.admin.AdminConfig;

import net.minecraft.server.ConsoleHost;

/** Rules and rewards screens (jobs 6, 8, 11, 12): opened as a player opens them, routed by their tags, filled from the config. */
class RulesRewardsScreensTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Text dump of whatever screen the named player has open.
     */
    private static String screen(String name) { return host.player(name).describeScreen(); }

    @Test
    void rulesShowTheConfigAndPageBetweenFormatAndBans() {
        host.run("join Rosa");
        // A made-up species, so its bullet can only come from the live config list; it is removed
        // in finally so other tests see the usual ban list.
        AdminConfig.bannedPokemon.add("zz-testmon");
        try {
            host.run("Rosa /ranked reglas");
            String s = screen("Rosa");
            assertTrue(s.contains("== 📋 Ranked — Formato y Sistema ==") && s.contains("Página 1/2"), s);
            // The ELO and season figures are read from AdminConfig when the assert runs, so the
            // test holds for whatever values the config has.
            assertTrue(s.contains("Victoria: +" + AdminConfig.eloWin + " ELO") && s.contains("Derrota:  -" + AdminConfig.eloLoss + " ELO"), s);
            assertTrue(s.contains("Número: #" + AdminConfig.seasonNumber), s);

            // Slot 53 moves from page 1 to page 2 of two, which therefore has no next button.
            host.run("Rosa click 53");
            s = screen("Rosa");
            assertTrue(s.contains("== 🚫 Ranked — Prohibidos ==") && !s.contains("[53]"), s);
            assertTrue(s.contains("Total: " + AdminConfig.bannedPokemon.size()) && s.contains("• zz-testmon"), s);
            assertTrue(s.contains("Habilidades Prohibidas (" + AdminConfig.bannedAbilities.size() + ")") && s.contains("• shadow_tag"), s);
            assertTrue(s.contains("Movimientos Prohibidos (" + AdminConfig.bannedMoves.size() + ")") && s.contains("• baton_pass"), s);
            assertFalse(s.contains("independientes"), s);

            // Slot 45 goes back a page, and 49 leaves the rules for the singles menu.
            host.run("Rosa click 45");
            assertTrue(screen("Rosa").contains("Página 1/2"), screen("Rosa"));
            host.run("Rosa click 49");
            assertTrue(screen("Rosa").contains("== ✦ IxleTec Ranked ✦ =="), screen("Rosa"));
        } finally {
            AdminConfig.bannedPokemon.remove("zz-testmon");
        }
    }

    @Test
    void singlesRewardsShowEachShopRankPageFromTheConfig() {
        host.run("join Remi");
        String oldLider = AdminConfig.rewardLider, oldMythical = AdminConfig.shopMythicalSeasonCampeon;
        // A reward made of a single space shows as "Sin recompensa".
        AdminConfig.rewardLider = " ";
        // Commands are split on "|": the blank middle entry is dropped and the "%player% "
        // placeholder is left out of the display, so page 5 shows two bullets.
        AdminConfig.shopMythicalSeasonCampeon = "give %player% minecraft:nether_star 1| |give %player% minecraft:cake 2";
        try {
            host.run("Remi /ranked recompensas");
            String s = screen("Remi");
            // Page 1 is the Trainer shop rank, tabbed at slot 1, and the tab row marks it as the
            // page being viewed.
            assertTrue(s.contains("== 🎁 Recompensas Ranked — Pág. 1 ==") && s.contains("[1] ✦ Trainer | Página 1/5 | ● Viendo ahora"), s);
            assertTrue(s.contains("[20] ⬆ Líder de Gimnasio | Al llegar a 1200 ELO |   | Sin recompensa"), s);
            // The Trainer season reward covers a final ELO from 0 to 1199.
            assertTrue(s.contains("[37] 🏆 Temporada — Entrenador | ELO final: 0 – 1199 |   | • give cobblemon:fast_ball 32 | • give cobblemon:ultra_ball 24"), s);
            assertTrue(!s.contains("[45]") && s.contains("[53] Siguiente »"), s);

            // Tabs jump straight to a shop rank: slot 6 opens page 5, Mythical, which has a
            // previous button and no next button.
            host.run("Remi click 6");
            s = screen("Remi");
            assertTrue(s.contains("== 🎁 Recompensas Ranked — Pág. 5 ==") && s.contains("[6] ✦ Mythical | Página 5/5 | ● Viendo ahora"), s);
            assertTrue(s.contains("[43] 🏆 Temporada — Campeón | ELO final: 1800+ |   | • give minecraft:nether_star 1 | • give minecraft:cake 2"), s);
            assertTrue(s.contains("[45] « Anterior") && !s.contains("[53]"), s);

            // From there 45 and 53 step one page either way, and tab 2 opens Trainer Plus+ on page
            // 2.
            host.run("Remi click 45");
            assertTrue(screen("Remi").contains("Pág. 4 =="), screen("Remi"));
            host.run("Remi click 53");
            assertTrue(screen("Remi").contains("Pág. 5 =="), screen("Remi"));
            host.run("Remi click 2");
            assertTrue(screen("Remi").contains("Pág. 2 ==") && screen("Remi").contains("[13] ✦ Trainer Plus+"), screen("Remi"));
            host.run("Remi click 49");
            assertTrue(screen("Remi").contains("== ✦ IxleTec Ranked ✦ =="), screen("Remi"));
        } finally {
            AdminConfig.rewardLider = oldLider;
            AdminConfig.shopMythicalSeasonCampeon = oldMythical;
        }
    }

    @Test
    void doublesRewardsOpenFromTheDoublesMenuAndGoBackToIt() {
        host.run("join Dora");
        // Elite's Alto Mando reward is changed so page 3 can be recognised; the doubles screen
        // reads the same config as singles.
        String old = AdminConfig.shopEliteRewardAlto;
        AdminConfig.shopEliteRewardAlto = "give %player% minecraft:golden_apple 3";
        try {
            host.run("Dora /ranked dobles");
            host.run("Dora click 43");
            String s = screen("Dora");
            assertTrue(s.contains("== 🎁 Recompensas Dobles — Pág. 1 ==") && s.contains("Dobles usa la misma configuración que Singles."), s);

            // Tab 3 opens page 3, where Alto Mando is reached at 1500 ELO.
            host.run("Dora click 3");
            s = screen("Dora");
            assertTrue(s.contains("Pág. 3 ==") && s.contains("[22] ⬆ Alto Mando | Al llegar a 1500 ELO |   | • give minecraft:golden_apple 3"), s);
            host.run("Dora click 53");
            assertTrue(screen("Dora").contains("== 🎁 Recompensas Dobles — Pág. 4 =="), screen("Dora"));
            // Back from the doubles rewards lands on the doubles menu, not on singles.
            host.run("Dora click 49");
            assertTrue(screen("Dora").contains("== ⚔⚔ IxleTec — Dobles =="), screen("Dora"));
        } finally {
            AdminConfig.shopEliteRewardAlto = old;
        }
    }

    @Test
    void twoVTwoRewardsOpenFromThe2v2MenuAndGoBackToIt() {
        host.run("join Tomas");
        // The Líder season reward on page 4, for a final ELO from 1200 to 1499, is changed so the
        // 2v2 view can be checked against it.
        String old = AdminConfig.shopLegendarySeasonLider;
        AdminConfig.shopLegendarySeasonLider = "pokegive %player% snorlax level=50";
        try {
            host.run("Tomas /ranked2v2");
            host.run("Tomas click 43");
            String s = screen("Tomas");
            assertTrue(s.contains("== 🎁 Recompensas 2v2 — Pág. 1 ==") && s.contains("2v2 usa la misma configuración que Singles."), s);

            // Tab slot 5 leads to page 4, while slots 3 and 6 lead to pages 3 and 5, so tab slots
            // and page numbers are not one to one.
            host.run("Tomas click 5");
            s = screen("Tomas");
            assertTrue(s.contains("Pág. 4 ==") && s.contains("[39] 🏆 Temporada — Líder | ELO final: 1200 – 1499 |   | • pokegive snorlax level=50"), s);
            host.run("Tomas click 53");
            assertTrue(screen("Tomas").contains("== 🎁 Recompensas 2v2 — Pág. 5 =="), screen("Tomas"));
            host.run("Tomas click 49");
            assertTrue(screen("Tomas").contains("== ⚔ IxleTec — 2 vs 2 =="), screen("Tomas"));
        } finally {
            AdminConfig.shopLegendarySeasonLider = old;
        }
    }
}
