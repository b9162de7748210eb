/*
 * Opens a paged list of every player with Doubles activity, ranked by Doubles ELO from highest to
 * lowest. The list is rebuilt from RankedDatabase on every open and filtered by the same test as
 * the Doubles panel's count. It is cut into pages of 28 that fill four rows of seven slots inside
 * the border, and Previous and Next items appear only where another page exists.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Lista de jugadores registrados en Dobles.
 * Muestra ELO Dobles, rango y estadísticas de cada jugador.
 * Clic en un jugador → resetear su ELO Dobles.
 */
public class OwnerDoublesPlayersGui {

    /**
     * Opening without a page shows the first page, index 0.
     */
    public static void open(class_3222 player) {
        open(player, 0);
    }

    public static void open(class_3222 player, int page) {
        List<PlayerData> allPlayers = RankedDatabase.getTopPlayers(10000).stream()
                .filter(p -> p.doublesWins + p.doublesLosses > 0 || p.doublesElo > 0)
                .sorted((a, b) -> b.doublesElo - a.doublesElo)
                .collect(Collectors.toList());

        // perPage matches the length of slots, so one full page fills every player slot. For
        // example, page 2 starts at index 56 and shows ranks 57 to 84.
        int perPage = 28;
        int from    = page * perPage;
        // A next page exists only when players remain past this page. With 56 players, page 1
        // covers indices 28 to 55, and 28 + 28 < 56 is false, so no Next item appears.
        boolean hasNext = from + perPage < allPlayers.size();
        boolean hasPrev = page > 0;

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        // Header
        inv.method_5447(4, GuiHelper.item(class_1802.field_8575,
                "§b§l👥 Jugadores Registrados — Dobles",
                "§7Total: §f" + allPlayers.size() + " jugadores",
                "§7Página " + (page + 1),
                "§8Clic en un jugador para resetear su ELO Dobles"));

        // Slots de jugadores
        int[] slots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};

        for (int i = 0; i < slots.length; i++) {
            int idx = from + i;
            // Stops early on the last page when fewer than 28 players remain.
            if (idx >= allPlayers.size()) break;
            PlayerData pd = allPlayers.get(idx);

            // The shown rank is the position in the whole sorted list, not the slot position on
            // this page.
            int pos = idx + 1;
            class_1799 head = GuiHelper.item(class_1802.field_8407,
                    "§f#" + pos + " §e" + pd.name,
                    "§7ELO Dobles: §b" + pd.doublesElo,
                    "§7Rango: " + pd.getDoublesRankName(),
                    "§7V: §a" + pd.doublesWins + " §7D: §c" + pd.doublesLosses,
                    "§7Win%: §e" + pd.getDoublesWinRate() + "%",
                    " ",
                    "§c▶ Clic para resetear ELO Dobles");

            inv.method_5447(slots[i], head);
        }

        // Navegación
        if (hasPrev) inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior"));
        if (hasNext) inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver"));

        // The page number is encoded in the
        // handler id, which lets click handling know which page is open.
        player.method_17355(new class_747(
                (s, pi, p) -> new OwnerScreenHandler(s, pi, inv, "owner_doubles_players:" + page),
                class_2561.method_43470("§b§l👥 Jugadores Dobles")));
    }
}
