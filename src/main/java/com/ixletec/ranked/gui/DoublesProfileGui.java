/*
 * Builds a read-only chest screen with the player's Doubles ELO, progress toward the next rank
 * tier, win/loss totals and the ELO rules, then opens it. The tier bounds and the next rank label
 * are worked out here from doublesElo using fixed thresholds. The current rank name and win rate
 * come from PlayerData, and the ELO change per match comes from AdminConfig.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Perfil del jugador en Dobles.
 * Muestra ELO Dobles, progreso de rango y estadísticas W/L.
 */
public class DoublesProfileGui {

    public static void open(class_3222 player) {
        PlayerData data = RankedDatabase.getOrCreate(player.method_5667(), player.method_5477().getString());

        int elo    = data.doublesElo;
        int wins   = data.doublesWins;
        int losses = data.doublesLosses;
        int total  = wins + losses;

        // Tiers: below 1200 maps to 0–1200, 1200–1499 to 1200–1500, 1500–1799 to 1500–1800, and
        // 1800 or more to 1800–2100. Both ternaries and the nextRank chain must use the same
        // thresholds in the same order.
        int rangeMin = elo >= 1800 ? 1800 : elo >= 1500 ? 1500 : elo >= 1200 ? 1200 : 0;
        int rangeMax = elo >= 1800 ? 2100 : elo >= 1500 ? 1800 : elo >= 1200 ? 1500 : 1200;
        // For example, ELO 1350 gives 150 × 10 / 300 = 5 cells. ELO 2400 would give 20, so the cap
        // keeps the count at a full bar. The span is always 1200 or 300, so the division never
        // hits zero.
        int filled   = Math.min(10, (int)((elo - rangeMin) * 10.0 / (rangeMax - rangeMin)));

        StringBuilder bar = new StringBuilder("§8[");
        for (int i = 0; i < 10; i++) bar.append(i < filled ? "§b■" : "§8■");
        bar.append("§8] §7").append(elo).append("/").append(rangeMax);

        // At 1800 or more there is no higher tier, so the text shows 0 with MAX. Otherwise, for
        // ELO 1350, it is 1500 − 1350 = 150 to the next label.
        int eloToNext = elo >= 1800 ? 0 : rangeMax - elo;
        String nextRank = elo >= 1800 ? "§6MAX"
                : elo >= 1500 ? "§6👑 Campeón"
                : elo >= 1200 ? "§c⚔ Alto Mando"
                :               "§9🏅 Líder de Gimnasio";

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l⚡ Mi Perfil — Dobles — §e" + player.method_5477().getString()));

        inv.method_5447(20, GuiHelper.item(class_1802.field_8477,
                "§b§l🏆 Rango Dobles",
                data.getDoublesRankName(),
                " ",
                "§7ELO actual: §b" + elo,
                "§7Progreso: " + bar,
                "§7Faltan §b" + eloToNext + " ELO §7para " + nextRank));

        inv.method_5447(22, GuiHelper.item(class_1802.field_8407,
                "§a§l📊 Estadísticas Dobles",
                "§7Victorias:  §a" + wins,
                "§7Derrotas:   §c" + losses,
                "§7Totales:    §f" + total,
                "§7Win Rate:   §e" + data.getDoublesWinRate() + "%"));

        inv.method_5447(24, GuiHelper.item(class_1802.field_8845,
                "§d§l⚡ Resumen Dobles",
                "§7Jugador:       §f" + player.method_5477().getString(),
                "§7Rango Dobles: " + data.getDoublesRankName(),
                "§7ELO Dobles:    §b" + elo,
                "§7W/L:           §a" + wins + "§7/§c" + losses,
                "§7Win%:          §e" + data.getDoublesWinRate() + "%",
                " ",
                "§8ELO Singles: §7" + data.elo + " (independiente)"));

        inv.method_5447(31, GuiHelper.item(class_1802.field_8287,
                "§e§lℹ Sistema de ELO — Dobles",
                "§a+" + AdminConfig.doublesEloWin + " ELO §7por victoria",
                "§c-" + AdminConfig.doublesEloLoss + " ELO §7por derrota",
                "§7ELO mínimo: §f0",
                "§b§lIndependiente de Singles"));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"));

        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "doubles_sub"),
                class_2561.method_43470("§b§l⚡ Mi Perfil — Dobles")));
    }
}
