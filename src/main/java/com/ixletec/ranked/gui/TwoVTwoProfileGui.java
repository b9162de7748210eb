/*
 * Shows a player's 2v2 team profile in a 54-slot locked chest screen. With no team only a notice
 * at slot 22 is placed. Otherwise the screen shows a team card with an ELO progress bar, a stats
 * item and an item explaining ELO gains and losses. The bar and the next-rank text come from fixed
 * ELO bands starting at 0, 1200, 1500 and 1800. The displayed rank name itself comes from
 * TeamData.getRankName.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * 2v2 team profile GUI.
 * Layout 54 slots:
 *   slot 4  → header
 *   slot 19 → team card item (team name, members, elo, progress bar)
 *   slot 22 → stats
 *   slot 25 → elo system info
 *   slot 49 → back button
 */
public class TwoVTwoProfileGui {

    public static void open(class_3222 player) {
        // Only the else branch reads td, so a null result never reaches the field accesses.
        TeamData td = TeamDatabase.getByPlayer(player.method_5667());
        class_1277 inv = new class_1277(54);

        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§d§l⚔ Perfil — 2v2 — §e" + player.method_5477().getString()));

        if (td == null) {
            inv.method_5447(22, GuiHelper.item(
                class_1802.field_8077,
                "§c§lSin Equipo Registrado",
                "§7No tienes equipo en el modo 2v2.",
                " ",
                "§7Usa §e/ranked2v2 invitar <jugador> <nombre>",
                "§7para crear uno."
            ));
        } else {
            var elo = td.elo;
            var w = td.wins;
            var l = td.losses;
            var total = w + l;

            // Progreso dentro del tramo de ELO actual
            var rangeMin = elo >= 1800 ? 1800 : elo >= 1500 ? 1500 : elo >= 1200 ? 1200 : 0;
            // The bands are [0,1200), [1200,1500), [1500,1800) and 1800 upward with a nominal top
            // of 2100. rangeMin and rangeMax must test the same thresholds in the same order.
            var rangeMax = elo >= 1800 ? 2100 : elo >= 1500 ? 1800 : elo >= 1200 ? 1500 : 1200;
            // Example: ELO 1650 gives (150 * 10.0 / 300) = 5 filled cells, and ELO 2400 gives 20,
            // capped to 10 by Math.min. Negative ELO yields zero or a negative count, so no cell
            // is filled.
            var filled = Math.min(10, (int)((elo - rangeMin) * 10.0 / (rangeMax - rangeMin)));
            var bar = new StringBuilder("§8[");
            for (var i = 0; i < 10; i++) bar.append(i < filled ? "§d■" : "§8■");
            bar.append("§8] §7").append(elo).append("/").append(rangeMax);

            // In the top band no further rank is shown, so the missing ELO is 0 and the target is
            // MAX. Elsewhere, for example at 1650, the missing ELO is 1800 - 1650 = 150, toward
            // Campeón.
            var eloToNext = elo >= 1800 ? 0 : rangeMax - elo;
            var nextRank = elo >= 1800 ? "§6MAX" :
                           elo >= 1500 ? "§6👑 Campeón" :
                           elo >= 1200 ? "§c⚔ Alto Mando" : "§9🏅 Líder";

            // Team card
            inv.method_5447(19, GuiHelper.item(
                class_1802.field_8523,
                "§d§l✦ Equipo: §e\"" + td.teamName + "\"",
                "§7Líder:     §f" + td.leaderName,
                "§7Compañero: §f" + td.memberName,
                " ",
                "§7Rango equipo: " + td.getRankName(),
                "§7ELO equipo:   §d" + elo,
                "§7Progreso: " + bar,
                "§7Faltan §d" + eloToNext + " ELO §7para " + nextRank
            ));

            // Stats
            inv.method_5447(22, GuiHelper.item(
                class_1802.field_8407,
                "§a§l📊 Estadísticas del Equipo",
                "§7Victorias:  §a" + w,
                "§7Derrotas:   §c" + l,
                "§7Totales:    §f" + total,
                "§7Win Rate:   §e" + td.getWinRate() + "%"
            ));

            // ELO system info
            inv.method_5447(25, GuiHelper.item(
                class_1802.field_8287,
                "§e§lℹ Sistema de ELO — 2v2",
                "§a+" + AdminConfig.twovtwoEloWin + " ELO §7al equipo por victoria",
                "§c-" + AdminConfig.twovtwoEloLoss + " ELO §7al equipo por derrota",
                "§7ELO compartido entre los 2 jugadores",
                "§d§lIndependiente de Singles y Dobles"
            ));
        }

        // Returns through the "twovtwo_sub" handler id, like the history screen.
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú 2v2"));

        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "twovtwo_sub"),
                class_2561.method_43470("§d§l⚔ Perfil — 2v2")
        ));
    }
}
