/*
 * Lists 2v2 teams ranked by ELO, 28 per page, in a 54-slot container opened under a tag that
 * includes the page number.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class OwnerTwoVTwoTeamsGui {

    public static void open(class_3222 player) {
        open(player, 0);
    }

    public static void open(class_3222 player, int page) {
        // Re-sorts the returned teams by ELO, highest first, so rank numbers follow ELO regardless
        // of the order getTopTeams gives.
        List<TeamData> teams = TeamDatabase.getTopTeams(10000).stream()
                .sorted((a, b) -> b.elo - a.elo)
                .collect(Collectors.toList());

        int perPage = 28;
        int[] slots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};
        // from and to bound the page's slice: with 30 teams, page 0 covers indexes 0 to 27 and has
        // a next page, while page 1 covers 28 and 29 and has none.
        int from = page * perPage;
        int to = Math.min(from + perPage, teams.size());
        boolean hasNext = to < teams.size();
        boolean hasPrev = page > 0;

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8523,
                "§d§l✦ Equipos Registrados — 2v2",
                "§7Total: §f" + teams.size() + " equipos",
                "§7Página " + (page + 1),
                "§8Clic en un equipo para resetear su ELO"));

        for (int i = 0; i < slots.length; i++) {
            int idx = from + i;
            // The loop stops at the end of the list, so a page past the end shows no teams and no
            // next button but still a previous button. A negative page reaches get with a negative
            // index and throws.
            if (idx >= teams.size()) break;
            TeamData td = teams.get(idx);
            // Rank is the position in the full sorted list, so the first team on page 1 is #29.
            int rank = idx + 1;
            inv.method_5447(slots[i], GuiHelper.item(
                    class_1802.field_8523,
                    "§f#" + rank + " §e\"" + td.teamName + "\"",
                    "§7Líder:  §f" + td.leaderName,
                    "§7Comp.:  §f" + td.memberName,
                    "§7Rango:  " + td.getRankName(),
                    "§7ELO:    §d" + td.elo,
                    "§7V: §a" + td.wins + " §7D: §c" + td.losses,
                    "§7Win%:   §e" + td.getWinRate() + "%",
                    " ",
                    "§c▶ Clic para resetear ELO del equipo"
            ));
        }

        if (hasPrev) inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior"));
        if (hasNext) inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver"));

        // The tag holds the page as requested, without clamping.
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_twovtwo_teams:" + page),
                class_2561.method_43470("§d§l✦ Equipos 2v2")));
    }
}
