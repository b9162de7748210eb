/*
 * Shows one player's singles match history. It loads or creates their PlayerData, builds a
 * ten-mark win/loss bar from wins and losses, and places the totals, the per-result ELO from
 * AdminConfig and the win rate into fixed slots before opening the screen.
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

public class HistoryGui {

    public static void open(class_3222 player) {
        // Because this uses getOrCreate, opening the screen adds a record for a player who has
        // none.
        PlayerData data = RankedDatabase.getOrCreate(
                player.method_5667(), player.method_5477().getString());

        int wins  = data.wins;
        int losses= data.losses;
        int total = wins + losses;
        // Gives the number of W marks out of 10, rounded down: 7 wins and 3 losses give 7, and 2
        // wins and 1 loss give 6 (20/3 = 6.67). With no games the division is skipped and the bar
        // is ten L marks.
        int barWin = total > 0 ? (int)((wins * 10.0) / total) : 0;

        var bar = new StringBuilder("§8[");
        // W marks come first and L marks fill the rest, so the bar always has ten marks.
        for (int i = 0; i < 10; i++) bar.append(i < barWin ? "§aW" : "§cL");
        bar.append("§8]");

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§d§l📜 Historial — §f" + player.method_5477().getString()));

        inv.method_5447(20, GuiHelper.item(class_1802.field_8687,
                "§a§l✔ Victorias", "§7Total: §a"+wins,
                "§a+" + AdminConfig.eloWin + " ELO §7por victoria"));

        inv.method_5447(22, GuiHelper.item(class_1802.field_8407,
                "§f§l📊 Resumen General",
                "§7Jugador:   §f" + player.method_5477().getString(),
                "§7Rango:     " + data.getRankName(),
                "§7ELO:       §b" + data.elo,
                "§7Victorias: §a" + wins,
                "§7Derrotas:  §c" + losses,
                "§7Totales:   §f" + total,
                "§7Win Rate:  §e" + data.getWinRate() + "%"));

        inv.method_5447(24, GuiHelper.item(class_1802.field_8725,
                "§c§l✘ Derrotas", "§7Total: §c"+losses,
                "§c-" + AdminConfig.eloLoss + " ELO §7por derrota >"));

        // The bar uses the rounded-down count above, while the percentage comes from getWinRate,
        // so the two can differ slightly.
        inv.method_5447(31, GuiHelper.item(class_1802.field_8287,
                "§e§l📈 Ratio W/L", bar.toString(),
                "§7Win Rate: §e" + data.getWinRate() + "%",
                "§7(" + wins + " victorias de " + total + " partidas)"));

        inv.method_5447(49, GuiHelper.backButton());

       player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "historial"),
                class_2561.method_43470("§d§l📜 Historial de Batallas")));
    }
}
