/*
 * Shows a player's 2v2 team record in a 54-slot locked chest screen. The team is looked up by the
 * player's UUID. With no team only a notice at slot 22 is placed. Otherwise wins, a summary,
 * losses and a ten-cell win/loss bar are built from the team's counters and the configured ELO
 * amounts. Both branches share the background, the border, the header and the back item.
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
 * 2v2 match history GUI.
 * Layout 54 slots:
 *   slot 4  → header item
 *   slot 20 → wins
 *   slot 22 → summary
 *   slot 24 → losses
 *   slot 31 → win rate bar
 *   slot 49 → back button
 */
public class TwoVTwoHistoryGui {

    public static void open(class_3222 player) {
        // A null result selects the no-team branch below; every read of td sits inside the else
        // branch.
        TeamData td = TeamDatabase.getByPlayer(player.method_5667());
        class_1277 inv = new class_1277(54);

        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        // The header uses the player's own name, not the team name, so it renders even without a
        // team.
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137, "§d§l📜 Historial 2v2 — §f" + player.method_5477().getString()));

        if (td == null) {
            inv.method_5447(22, GuiHelper.item(class_1802.field_8077,
                    "§c§lSin Equipo Registrado",
                    "§7Crea uno con §e/ranked2v2 invitar"));
        } else {
            var w = td.wins;
            var l = td.losses;
            var total = w + l;
            // Number of W cells out of ten, truncated: 3 wins and 7 losses give 3, while 2 wins
            // and 1 loss give (int)6.67 = 6. The total > 0 guard avoids dividing by zero, so a
            // team with no games gets a bar of ten L cells.
            var barWin = total > 0 ? (int)(w * 10.0 / total) : 0;
            var bar = new StringBuilder("§8[");
            // Cells before barWin are W and the rest are L, so the bar always has exactly ten
            // cells.
            for (var i = 0; i < 10; i++) bar.append(i < barWin ? "§dW" : "§cL");
            bar.append("§8]");

            // Victorias
            inv.method_5447(20, GuiHelper.item(
                class_1802.field_8687,
                "§a§l✔ Victorias — Equipo",
                "§7Equipo: §e\"" + td.teamName + "\"",
                "§7Total victorias: §a" + w,
                "§a+" + AdminConfig.twovtwoEloWin + " ELO §7al equipo por victoria"
            ));

            // Resumen
            inv.method_5447(22, GuiHelper.item(
                class_1802.field_8407,
                "§f§l📊 Resumen del Equipo",
                "§7Equipo:    §e\"" + td.teamName + "\"",
                "§7Líder:     §f" + td.leaderName,
                "§7Compañero: §f" + td.memberName,
                "§7Rango:     " + td.getRankName(),
                "§7ELO:       §d" + td.elo,
                "§7V/D:       §a" + w + "§7/§c" + l,
                "§7Win Rate:  §e" + td.getWinRate() + "%"
            ));

            // Derrotas
            inv.method_5447(24, GuiHelper.item(
                class_1802.field_8725,
                "§c§l✘ Derrotas — Equipo",
                "§7Total derrotas: §c" + l,
                "§c-" + AdminConfig.twovtwoEloLoss + " ELO §7al equipo por derrota"
            ));

            // Win rate bar
            inv.method_5447(31, GuiHelper.item(
                class_1802.field_8287,
                "§e§l📈 Ratio W/L — Equipo",
                bar.toString(),
                "§7Win Rate: §e" + td.getWinRate() + "%",
                "§7(" + w + " victorias de " + total + " partidas)"
            ));
        }

        // Back button is a plain item, not GuiHelper.backButton; its target depends on the
        // "twovtwo_sub" id given to the handler below.
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú 2v2"));

        // Opened with the "twovtwo_sub" id, so only the back button acts.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "twovtwo_sub"),
                class_2561.method_43470("§d§l📜 Historial 2v2")
        ));
    }
}
