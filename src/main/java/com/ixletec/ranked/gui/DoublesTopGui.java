/*
 * Opens a two-page leaderboard of the ten highest doubles ELO players, five per page. It loads up
 * to 500 records, re-sorts them by doublesElo, keeps ten, and gives each rank a fixed slot, using
 * a placeholder when there are fewer players. The page number also decides which navigation items
 * appear and sets the handler id.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class DoublesTopGui {

    public static void open(class_3222 player) { open(player, 1); }

    public static void open(class_3222 player, int page) {
        // Only the 500 records returned by getTopPlayers are re-ranked, so a player outside that
        // set never appears. The explicit lambda type lets reversed() infer PlayerData, and the
        // stable stream sort keeps the database order for tied ELO.
        List<PlayerData> top = RankedDatabase.getTopPlayers(500)
                .stream()
                .sorted(Comparator.comparingInt((PlayerData d) -> d.doublesElo).reversed())
                .limit(10)
                .collect(Collectors.toList());

        // Clamping before startIdx is used keeps rank at 9 or below, so both ten-entry arrays are
        // indexed within bounds.
        page = Math.max(1, Math.min(2, page));

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8085);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l🏆 Top 10 — Dobles",
                "§7Página §e" + page + "§7/2 — Los mejores en Dobles"));

        // Indexed by rank 0..9: each entry gives the item for that place, and medals below gives
        // the matching label.
        class_1792[] medalItems = {
                class_1802.field_22018, class_1802.field_8603, class_1802.field_8494,
                class_1802.field_8773,  class_1802.field_8773, class_1802.field_8773,
                class_1802.field_27071, class_1802.field_27071,
                class_1802.field_8797,  class_1802.field_8797
        };
        String[] medals = {
                "§8§l🥇 #1","§7§l🥈 #2","§b§l💎 #3",
                "§6§l#4","§6§l#5","§6§l#6",
                "§f§l#7","§f§l#8",
                "§c§l#9","§c§l#10"
        };

        // Page 1 covers ranks 0 to 4 and page 2 ranks 5 to 9; for example, page 2 gives startIdx
        // 5, so slot 20 shows #6.
        int startIdx = (page - 1) * 5;
        int[] playerSlots = {20, 22, 24, 29, 33};

        for (int i = 0; i < 5; i++) {
            int rank = startIdx + i;
            if (rank < top.size()) {
                PlayerData pd = top.get(rank);
                inv.method_5447(playerSlots[i], GuiHelper.item(medalItems[rank],
                        medals[rank] + " §f" + pd.name,
                        "§7Rango:    " + pd.getDoublesRankName(),
                        "§7ELO:      §b" + pd.doublesElo,
                        "§7W/L:      §a" + pd.doublesWins + " §7/ §c" + pd.doublesLosses,
                        "§7Win%:     §e" + pd.getDoublesWinRate() + "%"));
            } else {
                // Empty places still show their medal label, so the layout stays the same when
                // fewer than ten players are stored.
                inv.method_5447(playerSlots[i], GuiHelper.item(class_1802.field_8871,
                        medals[rank] + " §8—",
                        "§8Sin jugador registrado"));
            }
        }

        // Fills the gaps between the player slots with placeholders named only by the reset code.
        inv.method_5447(21, GuiHelper.item(class_1802.field_8085, "§r"));
        inv.method_5447(23, GuiHelper.item(class_1802.field_8085, "§r"));
        inv.method_5447(31, GuiHelper.item(class_1802.field_8085, "§r"));

        // Only the direction that exists is shown: page 1 gets just the next entry in slot 53, and
        // page 2 just the previous entry in slot 45.
        if (page > 1)
            inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior", "§7Top 1 - 5"));
        if (page < 2)
            inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »", "§7Top 6 - 10"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"));

        // page is reassigned by the clamp, so it is not effectively final and the lambda needs
        // this final copy.
        final int pageNumber = page;
        player.method_17355(new class_747((syncId, playerInv, p) ->
                new LockedScreenHandler(syncId, playerInv, inv, "doubles_top:" + pageNumber),
                class_2561.method_43470("§b§l🏆 Top 10 Dobles — Pág. " + page)));
    }
}
