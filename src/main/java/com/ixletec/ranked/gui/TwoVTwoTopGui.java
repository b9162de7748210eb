/*
 * Shows the first ten entries from TeamDatabase.getTopTeams as a two-page ranking, five teams per
 * page. The list is fetched again on every open, the page is clamped to 1 or 2, and each of five
 * fixed slots gets either a team card or a placeholder for its overall rank. Arrow buttons appear
 * only toward a page that exists, and the screen's handler id carries the page number.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * GUI del Top 10 de equipos en ranked 2v2.
 *
 * Slot 49 → Volver al menú 2v2.
 * Flechas 45/53 → navegar entre páginas (5 equipos/página, máx 2 páginas).
 */
public class TwoVTwoTopGui {

    public static void open(class_3222 player) { open(player, 1); }

    public static void open(class_3222 player, int page) {
        // At most 10 teams are requested; fewer fall through to the placeholder branch, and index
        // 0 is labelled #1, so the list's order is the ranking shown.
        List<TeamData> top = TeamDatabase.getTopTeams(10);
        page = Math.max(1, Math.min(2, page));

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8739);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§d§l🏆 Top 10 Equipos — 2v2",
                "§7Página §e" + page + "§7/2 — Los mejores equipos"));

        // Both arrays are indexed by overall rank 0 to 9, not by slot; the page clamp keeps rank
        // at most 9, so neither goes out of bounds.
        class_1792[] medalItems  = {
            class_1802.field_22018, class_1802.field_8603, class_1802.field_8494,
            class_1802.field_8773, class_1802.field_8773,
            class_1802.field_8773, class_1802.field_27071, class_1802.field_27071,
            class_1802.field_8797, class_1802.field_8797
        };
        String[] medals = {
            "§8§l🥇 #1", "§7§l🥈 #2", "§b§l💎 #3",
            "§6§l#4", "§6§l#5", "§6§l#6",
            "§f§l#7", "§f§l#8", "§c§l#9", "§c§l#10"
        };

        // Page 2 starts at index 5, so its five slots show ranks #6 to #10.
        int startIdx    = (page - 1) * 5;
        int[] playerSlots = {20, 22, 24, 29, 33};
        for (int i = 0; i < 5; i++) {
            int rank = startIdx + i;
            if (rank < top.size()) {
                TeamData td = top.get(rank);
                inv.method_5447(playerSlots[i], GuiHelper.item(
                        medalItems[rank],
                        medals[rank] + " §e\"" + td.teamName + "\"",
                        "§7Líder:    §f" + td.leaderName,
                        "§7Comp.:    §f" + td.memberName,
                        "§7Rango:    " + td.getRankName(),
                        "§7ELO:      §d" + td.elo,
                        "§7W/L:      §a" + td.wins + " §7/ §c" + td.losses,
                        "§7Win%:     §e" + td.getWinRate() + "%"
                ));
            } else {
                // Empty ranks still get their medal label, so all five slots are filled even when
                // no team exists.
                inv.method_5447(playerSlots[i], GuiHelper.item(class_1802.field_8871,
                        medals[rank] + " §8—",
                        "§8Sin equipo registrado"));
            }
        }

        inv.method_5447(21, GuiHelper.item(class_1802.field_8739, "§r"));
        inv.method_5447(23, GuiHelper.item(class_1802.field_8739, "§r"));
        inv.method_5447(31, GuiHelper.item(class_1802.field_8739, "§r"));

        // Page 1 gets only the next arrow and page 2 only the previous one.
        if (page > 1) inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior", "§7Top 1 - 5"));
        if (page < 2) inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »", "§7Top 6 - 10"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú 2v2"));

        // page is reassigned by the clamp, so it is not effectively final; this copy lets the
        // lambda capture it.
        int pageNumber = page;
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "twovtwo_top:" + pageNumber),
                class_2561.method_43470("§d§l🏆 Top 10 Equipos 2v2 — Pág. " + page)));
    }
}
