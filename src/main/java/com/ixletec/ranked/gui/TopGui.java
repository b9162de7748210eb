/*
 * Builds and opens a two-page, 54-slot leaderboard chest screen from the top ten entries returned
 * by RankedDatabase.getTopPlayers. The paged overload clamps the page, draws a background, a
 * border and a title, then five player cards for that page, separators and navigation arrows. It
 * opens the inventory through a LockedScreenHandler whose id string carries the page number.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class TopGui {

    public static void open(class_3222 player) {
        open(player, 1);
    }

    public static void open(class_3222 player, int page) {
        // The full top ten is fetched on every open, although a page shows only five of them; the
        // list may hold fewer than ten entries.
        List<PlayerData> top10 = RankedDatabase.getTopPlayers(10);
        // Clamps out-of-range requests: page 0 becomes 1 and page 5 becomes 2, which keeps every
        // rank index inside the ten-entry arrays below.
        page = Math.max(1, Math.min(2, page)); // 2 páginas

        class_1277 inv = new class_1277(54);

        // Fondo y borde
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8761);

        // Título con página
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§6§l🏆 Top 10 Ranked — IxleTec",
                "§7Página §e" + page + "§7/2 — Los mejores entrenadores"));

        // Ítems por posición
        class_1792[] medalItems = {
            class_1802.field_22018, class_1802.field_8603, class_1802.field_8494,
            class_1802.field_8773, class_1802.field_8773, class_1802.field_8773,
            class_1802.field_27071, class_1802.field_27071, class_1802.field_8797, class_1802.field_8797
        };
        // medalItems and medals are indexed by absolute rank (0 to 9), not by slot, so both arrays
        // must keep exactly ten entries.
        String[] medals = {"§8§l🥇 #1", "§7§l🥈 #2", "§b§l💎 #3",
                           "§6§l#4", "§6§l#5", "§6§l#6", "§f§l#7", "§f§l#8", "§c§l#9", "§c§l#10"};

        // Mostrar según página
        int startIdx = (page - 1) * 5;
        int[] playerSlots = {20, 22, 24, 29, 33}; // fila superior: 3, inferior: 2

        for (int i = 0; i < 5; i++) {
            // Example: on page 2, startIdx is 5, so i = 0..4 gives ranks 5..9, shown as #6 to #10
            // in slots 20, 22, 24, 29 and 33.
            int rank = startIdx + i;
            // When the list is shorter than the rank, the slot still gets a placeholder card with
            // that rank's label, so all five slots are filled.
            if (rank < top10.size()) {
                var pd = top10.get(rank);
                inv.method_5447(playerSlots[i], GuiHelper.item(
                    medalItems[rank],
                    medals[rank] + " §f" + pd.name,
                    "§7Rango:  " + pd.getRankName(),
                    "§7ELO:    §b" + pd.elo,
                    "§7W/L:    §a" + pd.wins + " §7/ §c" + pd.losses,
                    "§7Win%:   §e" + pd.getWinRate() + "%"
                ));
            } else {
                inv.method_5447(playerSlots[i], GuiHelper.item(
                    class_1802.field_8871,
                    medals[rank] + " §8—",
                    "§8Sin jugador registrado"
                ));
            }
        }

        // Separadores decorativos
        int[] sepSlotsTop = {21, 23};
        int[] sepSlotsBot  = {31};
        for (int s : sepSlotsTop) inv.method_5447(s, GuiHelper.item(class_1802.field_8703, "§r"));
        for (int s : sepSlotsBot) inv.method_5447(s, GuiHelper.item(class_1802.field_8703, "§r"));

        // Flechas de navegación
        if (page > 1) {
            inv.method_5447(45, GuiHelper.item(class_1802.field_8107,
                    "§e« Anterior", "§7Top 1 - 5"));
        }
        // Page 1 shows only the next arrow at slot 53 and page 2 only the previous arrow at slot
        // 45.
        if (page < 2) {
            inv.method_5447(53, GuiHelper.item(class_1802.field_8107,
                    "§eSiguiente »", "§7Top 6 - 10"));
        }

        // Volver
        inv.method_5447(49, GuiHelper.backButton());

        // The lambda below needs an effectively final copy, because the clamp reassigned page.
        int finalPage = page;
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "top:" + finalPage),
                class_2561.method_43470("§6§l🏆 Top 10 Ranked — Pág. " + page)
        ));
    }
}
