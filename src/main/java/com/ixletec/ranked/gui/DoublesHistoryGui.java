/*
 * Builds a read-only 54-slot chest screen that sums up the player's Doubles record, then opens it
 * for that player. Wins, losses and ELO come from the PlayerData fetched by UUID and name, and the
 * ELO change per result comes from AdminConfig. GuiHelper turns all of it into item names and lore
 * lines before the inventory is wrapped in a LockedScreenHandler.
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
 * Historial de partidas en Dobles.
 * Muestra victorias, derrotas y el ratio W/L del jugador.
 */
public class DoublesHistoryGui {

    public static void open(class_3222 player) {
        PlayerData data = RankedDatabase.getOrCreate(player.method_5667(), player.method_5477().getString());

        int wins   = data.doublesWins;
        int losses = data.doublesLosses;
        int total  = wins + losses;
        // This is the number of the ten cells that show W, truncated toward zero: 7 wins of 10
        // games gives 7, and 2 wins of 3 gives 6.67, so 6. With no games the guard yields 0, so
        // the bar shows ten L cells.
        int barWin = total > 0 ? (int)(wins * 10.0 / total) : 0;
        StringBuilder bar = new StringBuilder("§8[");
        for (int i = 0; i < 10; i++) bar.append(i < barWin ? "§bW" : "§cL");
        bar.append("§8]");

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137, "§b§l📜 Historial Dobles — §f" + player.method_5477().getString()));

        // The ELO figures are read from AdminConfig each time the screen is built, so a config
        // change shows the next time the screen opens.
        inv.method_5447(20, GuiHelper.item(class_1802.field_8687,
                "§a§l✔ Victorias — Dobles",
                "§7Total: §a" + wins,
                "§a+" + AdminConfig.doublesEloWin + " ELO §7por victoria"));

        inv.method_5447(22, GuiHelper.item(class_1802.field_8407,
                "§f§l📊 Resumen Dobles",
                "§7Jugador:   §f" + player.method_5477().getString(),
                "§7Rango:     " + data.getDoublesRankName(),
                "§7ELO:       §b" + data.doublesElo,
                "§7Victorias: §a" + wins,
                "§7Derrotas:  §c" + losses,
                "§7Totales:   §f" + total,
                "§7Win Rate:  §e" + data.getDoublesWinRate() + "%"));

        inv.method_5447(24, GuiHelper.item(class_1802.field_8725,
                "§c§l✘ Derrotas — Dobles",
                "§7Total: §c" + losses,
                "§c-" + AdminConfig.doublesEloLoss + " ELO §7por derrota"));

        inv.method_5447(31, GuiHelper.item(class_1802.field_8287,
                "§e§l📈 Ratio W/L — Dobles",
                bar.toString(),
                "§7Win Rate: §e" + data.getDoublesWinRate() + "%",
                "§7(" + wins + " victorias de " + total + " partidas)",
                " ",
                "§8ELO Singles: §7" + data.elo + " | ELO Dobles: §b" + data.doublesElo));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"));

        // The tag doubles_sub is the same one the Doubles profile screen uses. The container and
        // its items are built fresh on every call.
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "doubles_sub"),
                class_2561.method_43470("§b§l📜 Historial Dobles")));
    }
}
