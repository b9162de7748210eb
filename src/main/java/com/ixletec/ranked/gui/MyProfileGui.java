/*
 * Shows one player's ranked profile as a 54-slot menu. The player's PlayerData comes from
 * RankedDatabase.getOrCreate, keyed by method_5667 and the name string. Its ELO is placed in one
 * of four bands to draw a ten-cell progress bar. That bar, the win/loss counts, the rank names,
 * the shop-rank status and the current AdminConfig ELO gain and loss are written as item text into
 * slots 4, 20, 21, 22, 24 and 31, with a back button at 49. Every value is read once when the menu
 * is built, so the screen is a snapshot.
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

public class MyProfileGui {

    public static void open(class_3222 player) {
        PlayerData data = RankedDatabase.getOrCreate(player.method_5667(), player.method_5477().getString());
        int elo   = data.elo;
        int wins  = data.wins;
        int losses = data.losses;
        // total is only displayed; the win rate comes from data.getWinRate(), not from wins
        // divided by total here.
        int total  = wins + losses;

        int rangeMin, rangeMax;
        // Bands are 1800 and up to 1800–2100, 1500–1799 to 1500–1800, 1200–1499 to 1200–1500, and
        // anything lower, negatives included, to 0–1200. The top band keeps 2100 as its ceiling
        // even when elo is above it.
        if (elo >= 1800)      { rangeMin = 1800; rangeMax = 2100; }
        else if (elo >= 1500) { rangeMin = 1500; rangeMax = 1800; }
        else if (elo >= 1200) { rangeMin = 1200; rangeMax = 1500; }
        else                  { rangeMin = 0;    rangeMax = 1200; }

        // The share of the band covered, scaled to ten cells and truncated. For example, elo 1650
        // gives 150*10.0/300 = 5 cells. Elo 2400 gives 20, which Math.min caps to 10. A negative
        // elo gives a negative count, so i < filled never holds and all cells stay grey.
        int filled = Math.min(10, (int)((elo - rangeMin) * 10.0 / (rangeMax - rangeMin)));
        StringBuilder bar = new StringBuilder("§8[");
        for (int i = 0; i < 10; i++) bar.append(i < filled ? "§a■" : "§8■");
        // The label prints elo over the band ceiling, so 2400 in the top band reads 2400/2100.
        bar.append("§8] §7").append(elo).append("/").append(rangeMax);

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8747);
        GuiHelper.addBorder(inv, class_1802.field_8703);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
            "§b§l⚡ Mi Perfil — §e" + player.method_5477().getString()));

        // Rango ranked (slot 20)
        inv.method_5447(20, GuiHelper.item(class_1802.field_8477,
            "§6§l🏆 Rango Ranked",
            data.getRankName(), " ",
            "§7ELO actual: §b" + elo,
            "§7Progreso: " + bar,
            "§7Faltan §b" + data.eloToNextRank() + " ELO §7para " + data.nextRankName()));

        // Rango de tienda (slot 21) — bonus de recompensas
        inv.method_5447(21, GuiHelper.item(class_1802.field_8687,
            "§a§l🛒 Rango de Tienda",
            data.getShopRankName(), " ",
            data.shopRank == 0
                ? "§8Rango base — sin bonus extra"
                : "§a✔ Tienes bonus de recompensas activo",
            data.shopRank == 0
                ? "§7Consigue un rango de tienda para"
                : "§7Tus recompensas de rango y temporada",
            data.shopRank == 0
                ? "§7recibir recompensas bonus al subir de rango"
                : "§7incluyen Pokémon bonus exclusivos"));

        // Estadísticas (slot 22)
        inv.method_5447(22, GuiHelper.item(class_1802.field_8407,
            "§a§l📊 Estadísticas",
            "§7Victorias:  §a" + wins,
            "§7Derrotas:   §c" + losses,
            "§7Totales:    §f" + total,
            "§7Win Rate:   §e" + data.getWinRate() + "%"));

        // Resumen (slot 24)
        inv.method_5447(24, GuiHelper.item(class_1802.field_8845,
            "§d§l⚡ Resumen",
            "§7Jugador:       §f" + player.method_5477().getString(),
            "§7Rango ranked: " + data.getRankName(),
            "§7Rango tienda: " + data.getShopRankName(),
            "§7ELO:           §b" + elo,
            "§7W/L:           §a" + wins + "§7/§c" + losses,
            "§7Win%:          §e" + data.getWinRate() + "%"));

        // Sistema ELO (slot 31)
        inv.method_5447(31, GuiHelper.item(class_1802.field_8287,
            "§e§lℹ Sistema de ELO",
            "§a+" + AdminConfig.eloWin + " ELO §7por victoria",
            "§c-" + AdminConfig.eloLoss + " ELO §7por derrota",
            "§7ELO inicial: §f0",
            "§7ELO mínimo: §f0"));

        // Slot 49 takes GuiHelper.backButton(), the same slot QueueGui uses for its back button.
        inv.method_5447(49, GuiHelper.backButton());

        player.method_17355(new class_747(
            (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "miperfil"),
            class_2561.method_43470("§b§l⚡ Mi Perfil Ranked")
        ));
    }
}
