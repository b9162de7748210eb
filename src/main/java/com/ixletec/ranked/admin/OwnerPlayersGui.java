package com.ixletec.ranked.admin;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Lista de jugadores registrados en Singles.
 * Muestra ELO, rango, estadísticas y rango de tienda de cada jugador.
 * Clic en un jugador → resetear su ELO.
 */
public class OwnerPlayersGui {

    /**
     * Opens on the first page, page 0.
     */
    public static void open(class_3222 player) {
        // The no-argument form always starts at the first page, page 0.
        open(player, 0);
    }

    /**
     * Lists getTopPlayers(1000) in its own order, the same query the click handler runs, so a slot
     * maps to the same player on both sides.
     */
    public static void open(class_3222 player, int page) {
        List<PlayerData> allPlayers = RankedDatabase.getTopPlayers(1000);

        // 28 matches the length of slots below: four rows of seven inside the border.
        int perPage = 28;
        // Index of the first player on this page. For example, page 2 starts at index 56. A page
        // past the end of the list leaves every player slot empty.
        int from    = page * perPage;
        // True only when at least one player lies beyond this page. With 56 players, page 1 covers
        // indexes 28 to 55, and 28 + 28 = 56 is not below 56, so there is no next arrow.
        boolean hasNext = from + perPage < allPlayers.size();
        boolean hasPrev = page > 0;

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8879);

        // Header
        inv.method_5447(4, GuiHelper.item(class_1802.field_8575,
                "§b§l👥 Jugadores Registrados",
                "§7Total: §f" + allPlayers.size() + " jugadores",
                "§7Página " + (page + 1),
                "§8Clic en un jugador para resetear su ELO"));

        // Slots de jugadores
        int[] slots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};

        for (int i = 0; i < slots.length; i++) {
            int idx = from + i;
            // The last page may be partly filled, so the loop stops at the end of the list rather
            // than at the end of slots.
            if (idx >= allPlayers.size()) break;
            PlayerData pd = allPlayers.get(idx);

            // The position is 1-based over the whole list, not the page. Slot 0 of page 1 shows
            // #29.
            int pos = idx + 1;
            class_1799 head = GuiHelper.item(class_1802.field_8407,
                    "§f#" + pos + " §e" + pd.name,
                    "§7ELO: §b" + pd.elo,
                    "§7Rango: " + pd.getRankName(),
                    "§7V: §a" + pd.wins + " §7D: §c" + pd.losses,
                    "§7Win%: §e" + pd.getWinRate() + "%",
                    "§7Rango tienda: " + pd.getShopRankName(),
                    " ",
                    "§c▶ Clic para resetear ELO");

            inv.method_5447(slots[i], head);
        }

        // Navegación
        if (hasPrev) inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior"));
        if (hasNext) inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver"));

        // The page number travels in the handler id, so the click is resolved against this page.
        player.method_17355(new class_747(
                (s, pi, p) -> new OwnerScreenHandler(s, pi, inv, "owner_players:" + page),
                class_2561.method_43470("§b§l👥 Jugadores")));
    }
}
