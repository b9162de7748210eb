/*
 * Walks an owner through four owner-panel screens on one shared host: season, rewards editor,
 * player list and shop rank. Player records are written straight into players/ before players
 * join, so stored and offline players exist. Each test then clicks and chats, and checks three
 * things: chat output, the commands the server ran, and the JSON files. The host and world are
 * static, so players, files and config changes from one test remain for the others. The two reward
 * tests restore the value they edit.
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletec.ranked.admin.AdminConfig;

import net.minecraft.server.ConsoleHost;

/** Owner panel screens (jobs 14, 16, 17, 21): season, rewards editor, players, shop rank, as an owner clicks and types. */
class OwnerScreensTest {
    /**
     * Shared by every test in this class, so stored records from one test also appear in another's
     * player list.
     */
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    private static String out(String line) { return String.join("\n", host.run(line)); }

    private static String screen(String name) { return host.player(name).describeScreen(); }

    /** The UUID the host gives a player of this name. */
    private static UUID uuidOf(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

    /** A record as a previous run of the server left it in players/. */
    private static void store(UUID uuid, String name, int elo, int wins, int losses, int shopRank) throws Exception {
        // Overwrites any record with the same UUID; the season field is always written as 1.
        Files.writeString(world.resolve("cobblemaniaranked/players/" + uuid + ".json"),
                "{\"uuid\":\"" + uuid + "\",\"name\":\"" + name + "\",\"elo\":" + elo + ",\"wins\":" + wins
                        + ",\"losses\":" + losses + ",\"season\":1,\"shopRank\":" + shopRank + "}");
    }

    private static JsonObject json(String relative) throws Exception {
        return JsonParser.parseString(Files.readString(world.resolve("cobblemaniaranked/" + relative))).getAsJsonObject();
    }

    @Test
    void finishingTheSeasonWithRewardsPaysOnlinePlayersResetsEveryoneAndStartsTheNext() throws Exception {
        // Ugo gets a random UUID and never joins, so he stays offline for the whole season close.
        UUID ugo = UUID.randomUUID();
        store(uuidOf("Sam"), "Sam", 1600, 12, 3, 0);
        store(uuidOf("Tess"), "Tess", 100, 1, 1, 2);
        store(ugo, "Ugo", 1300, 5, 5, 0);
        host.run("join Sam");
        host.run("join Tess");
        host.run("join Owen op");
        // The starting season is read, not assumed, so every check is relative to it.
        int season = AdminConfig.seasonNumber;

        host.run("Owen /ranked owner");
        host.run("Owen click 12");
        String s = screen("Owen");
        assertTrue(s.contains("== 📅 Gestión de Temporada ==") && s.contains("[4] 📅 Temporada #" + season), s);
        assertTrue(s.contains("Comienza la temporada #" + (season + 1)), s);

        // Slot 20 on the season screen closes the season; out holds every message the click
        // produced, the broadcast included.
        String o = out("Owen click 20");
        List<String> ran = host.server.method_3734().executed;
        // Reward commands go through the server's command list, which the test reads from the host
        // server's recorded commands.
        assertTrue(ran.stream().anyMatch(c -> c.startsWith("pokegiveother Sam dreepy level=1 ")), String.join("\n", ran));
        assertTrue(o.contains("[Sam] ✦ Recompensa de temporada — ⚔ Alto Mando ✦"), o);
        assertTrue(ran.stream().anyMatch(c -> c.startsWith("pokegiveother Tess salamence ")), String.join("\n", ran));
        // Tess (stored shopRank 2) gets salamence but no fast_ball command; offline Ugo gets
        // nothing at all.
        assertFalse(ran.stream().anyMatch(c -> c.contains("Tess cobblemon:fast_ball") || c.contains("Ugo")), String.join("\n", ran));
        assertTrue(o.contains("[broadcast] ✦ ¡Temporada ranked finalizada! ¡Comienza la temporada #" + (season + 1) + "! ✦"), o);

        // The new season number is kept in memory and written to admin_config.json.
        assertEquals(season + 1, AdminConfig.seasonNumber);
        assertEquals(season + 1, json("admin_config.json").get("seasonNumber").getAsInt());
        JsonObject sam = json("players/" + uuidOf("Sam") + ".json");
        assertEquals(0, sam.get("elo").getAsInt());
        // The sum is 0, so wins and losses are both 0 as long as neither is negative.
        assertEquals(0, sam.get("wins").getAsInt() + sam.get("losses").getAsInt());
        // Ugo was offline and unpaid, yet his stored ELO is still reset.
        assertEquals(0, json("players/" + ugo + ".json").get("elo").getAsInt());
        // After closing, the owner is back on the main panel, whose slot 12 shows the new number.
        assertTrue(screen("Owen").contains("[12] 📅 Temporada #" + (season + 1)), screen("Owen"));
    }

    @Test
    void aRewardEditedByChatShowsOnReopenAndIsSaved() throws Exception {
        // The old reward is kept so the finally block can restore and save it for the other tests
        // sharing this config.
        String old = AdminConfig.shopEliteRewardAlto;
        String edited = "give %player% minecraft:diamond 2|give %player% minecraft:emerald 4";
        host.run("join Rhea op");
        try {
            host.run("Rhea /ranked owner");
            host.run("Rhea click 16");
            assertTrue(screen("Rhea").contains("== 🎁 Recompensas — Trainer (base) =="), screen("Rhea"));
            host.run("Rhea click 12");
            String s = screen("Rhea");
            // On the rewards screen, which opens on the base tier, slot 12 selects Elite; slot 24
            // then shows its Alto Mando commands.
            assertTrue(s.contains("== 🎁 Recompensas — Elite ==") && s.contains("[12] Elite | ◀ Seleccionado"), s);
            assertTrue(s.contains("[24] Alto Mando | Comandos actuales: | " + old + " |"), s);

            assertTrue(out("Rhea click 24").contains("[Rhea] ✏ Editando [ELITE] Alto Mando"));
            // The reply holds two commands split by "|". The screen shows each on its own line,
            // between " | " separators, while the config keeps the raw string.
            assertTrue(out("Rhea say " + edited).contains("[Rhea] ✔ Recompensa actualizada."));
            s = screen("Rhea");
            assertTrue(s.contains("== 🎁 Recompensas — Elite ==")
                    && s.contains("[24] Alto Mando | Comandos actuales: | give %player% minecraft:diamond 2 | give %player% minecraft:emerald 4 |"), s);
            assertEquals(edited, AdminConfig.shopEliteRewardAlto);
            assertEquals(edited, json("admin_config.json").get("shopEliteRewardAlto").getAsString());
        } finally {
            AdminConfig.shopEliteRewardAlto = old;
            AdminConfig.save();
        }
    }

    @Test
    void theSeasonEntrenadorRewardIsEditableAndCancelKeepsTheView() throws Exception {
        String old = AdminConfig.shopPlusSeasonEntrenador;
        host.run("join Sol op");
        try {
            host.run("Sol /ranked owner");
            host.run("Sol click 16");
            host.run("Sol click 11");
            // Slot 11 selects Trainer Plus+, which opens on the "Subida de rango" view; slot 37
            // then switches to "Fin de temporada".
            assertTrue(screen("Sol").contains("== 🎁 Recompensas — Trainer Plus+ ==") && screen("Sol").contains("Vista: Subida de rango"), screen("Sol"));
            host.run("Sol click 37");
            String s = screen("Sol");
            assertTrue(s.contains("Vista: Fin de temporada") && s.contains("[11] Entrenador | Comandos actuales: | " + old + " |"), s);

            assertTrue(out("Sol click 11").contains("[Sol] ✏ Editando [PLUS] Entrenador"));
            // Cancelling leaves the view on "Fin de temporada" and the stored reward unchanged.
            assertTrue(out("Sol say cancel").contains("[Sol] Cancelado."));
            s = screen("Sol");
            assertTrue(s.contains("== 🎁 Recompensas — Trainer Plus+ ==") && s.contains("Vista: Fin de temporada"), s);
            assertEquals(old, AdminConfig.shopPlusSeasonEntrenador);

            host.run("Sol click 11");
            host.run("Sol say give %player% minecraft:apple 7");
            assertTrue(screen("Sol").contains("[11] Entrenador | Comandos actuales: | give %player% minecraft:apple 7 |"), screen("Sol"));
            assertEquals("give %player% minecraft:apple 7", json("admin_config.json").get("shopPlusSeasonEntrenador").getAsString());
        } finally {
            AdminConfig.shopPlusSeasonEntrenador = old;
            AdminConfig.save();
        }
    }

    @Test
    void aPlayerOnTheSecondPageIsResetFromTheList() throws Exception {
        // 28 stored players with ELO 3000 to 3027 fill page 1, from slot 10 (#1, 3027) to slot 43
        // (#28, 3000). Vera, with 2999, ranks 29th.
        for (int i = 0; i < 28; i++) store(UUID.randomUUID(), "Top" + i, 3000 + i, 1, 0, 0);
        UUID vera = UUID.randomUUID();
        store(vera, "Vera", 2999, 30, 10, 2);
        host.run("join Pax op");

        host.run("Pax /ranked owner");
        host.run("Pax click 28");
        String s = screen("Pax");
        assertTrue(s.contains("== 👥 Jugadores ==") && s.contains("[10] #1 Top27 | ELO: 3027") && s.contains("[43] #28 Top0 | ELO: 3000"), s);
        // Page 1 offers "Siguiente" at slot 53 but nothing at slot 45.
        assertTrue(s.contains("[53] Siguiente »") && !s.contains("[45]"), s);

        host.run("Pax click 53");
        s = screen("Pax");
        // Vera is first on page 2. Win% is 30 / (30 + 10) = 75%, and shopRank 2 is shown as "✦
        // Elite".
        assertTrue(s.contains("[10] #29 Vera | ELO: 2999 | Rango: 👑 Campeón Pokémon | V: 30 D: 10 | Win%: 75% | Rango tienda: ✦ Elite"), s);
        assertTrue(s.contains("[45] « Anterior"), s);

        // Resetting clears ELO, wins and losses but keeps shopRank 2, and the list stays on page
        // 2.
        assertTrue(out("Pax click 10").contains("[Pax] ✔ ELO de Vera reseteado."));
        JsonObject v = json("players/" + vera + ".json");
        assertEquals(0, v.get("elo").getAsInt());
        assertEquals(0, v.get("wins").getAsInt() + v.get("losses").getAsInt());
        assertEquals(2, v.get("shopRank").getAsInt());
        assertTrue(screen("Pax").contains("Página 2"), screen("Pax"));
    }

    @Test
    void aShopRankIsSetForOnlineAndStoredPlayersByName() throws Exception {
        UUID odile = UUID.randomUUID();
        store(odile, "Odile", 0, 0, 0, 0);
        host.run("join Pia");
        host.run("join Quinn op");

        host.run("Quinn /ranked owner");
        host.run("Quinn click 38");
        assertTrue(screen("Quinn").contains("== 🛒 Rango de Tienda ==") && screen("Quinn").contains("[28] ✦ Mythical"), screen("Quinn"));
        // On the shop-rank screen, slot 23 picks Elite, which the file stores as shopRank 2.
        assertTrue(out("Quinn click 23").contains("[Quinn] 🛒 Asignando rango: Elite"));
        assertTrue(out("Quinn say Pia").contains("[Quinn] ✔ Pia ahora tiene rango de tienda: ✦ Elite"));
        List<String> told = host.player("Pia").messages;
        // Holds the message list's monitor while contains() walks it.
        synchronized (told) {
            assertTrue(told.contains("✦ ¡Nuevo rango de tienda asignado! ✦") && told.contains("Tu nuevo rango: ✦ Elite"), told.toString());
        }
        assertEquals(2, json("players/" + uuidOf("Pia") + ".json").get("shopRank").getAsInt());

        host.run("Quinn click 38");
        host.run("Quinn click 28");
        // Odile is offline and typed in lower case, yet her stored record still matches. Slot 28
        // (Mythical) stores shopRank 4.
        assertTrue(out("Quinn say odile").contains("[Quinn] ✔ Odile → rango tienda: ✦ Mythical (offline"));
        assertEquals(4, json("players/" + odile + ".json").get("shopRank").getAsInt());

        host.run("Quinn click 38");
        host.run("Quinn click 19");
        // A name with neither an online player nor a stored record gets the not-found reply.
        assertTrue(out("Quinn say Nadie").contains("[Quinn] ✘ Jugador Nadie no encontrado."));

        host.run("Quinn click 38");
        host.run("Quinn click 21");
        // Cancel returns to the shop-rank screen and ends the prompt, so the next chat line goes
        // out as normal chat.
        assertTrue(out("Quinn say cancel").contains("[Quinn] Cancelado."));
        assertEquals("🛒 Rango de Tienda", host.player("Quinn").openTitle);
        assertTrue(out("Quinn say hola").contains("[broadcast] <Quinn> hola"));
    }
}
