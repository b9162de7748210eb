package com.ixletec.ranked.gui;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Builds one page of the rewards screen shared by RewardsGui, DoublesRewardsGui and
 * TwoVTwoRewardsGui. Page n shows shop rank n - 1 and the seven reward commands RewardManager runs
 * for it; all three modes read the same AdminConfig fields, only colours, back button and tag
 * differ.
 */
class RewardsPages {

    // Same names and colours as PlayerData.getShopRankName(), indexed by shop rank 0–4.
    private static final String[] SHOP_NAMES = {
            "§7✦ Trainer", "§a✦ Trainer Plus+", "§b✦ Elite", "§d✦ Legendary", "§6✦ Mythical"
    };
    // Tab slots for pages 1–5; slot 4 in between is the header. LockedScreenHandler maps them back.
    private static final int[] TAB_SLOTS = {1, 2, 3, 5, 6};

    /**
     * page must already be clamped to 1..5 by the caller. tagPrefix is e.g. "rewards:" and color
     * the mode's colour code; modeNote, when not null, is an extra line for the info item.
     */
    static void open(class_3222 player, int page, String tagPrefix, String color, String modeName,
                     class_1792 border, class_1799 back, String modeNote) {
        // Pages 1 to 5 map to shop ranks 0 to 4. For example, page 3 is Elite. An unclamped page
        // would index SHOP_NAMES out of range.
        int shopRank = page - 1;
        // Read at every opening, so a reward edited in the owner panel shows on the next open.
        // Order: rank-up Líder, Alto, Campeón, then season Entrenador, Líder, Alto, Campeón.
        String[] cmds = commands(shopRank);

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, border);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                color + "§l🎁 Recompensas — " + modeName,
                "§7Página §e" + page + "§7/5 — " + SHOP_NAMES[shopRank]));

        // Pestañas: una por rango de tienda, la actual marcada
        for (int i = 0; i < 5; i++) {
            boolean current = i == shopRank;
            // TAB_SLOTS[i] opens page i + 1. The current page's tab uses a different item and lore
            // so it stands out.
            inv.method_5447(TAB_SLOTS[i], GuiHelper.item(
                    current ? class_1802.field_8106 : class_1802.field_8871,
                    SHOP_NAMES[i],
                    "§7Página " + (i + 1) + "/5",
                    current ? "§a§l● Viendo ahora" : "§e▶ Clic para ver"));
        }

        // Qué hace RewardManager
        inv.method_5447(11, GuiHelper.item(class_1802.field_8287,
                "§a§l⬆ Subida de Rango",
                "§7Se entrega al cruzar §f1200§7, §f1500",
                "§7o §f1800 ELO §7con una victoria."));

        // Rank 0 shows the base text. Every other rank says its commands replace Trainer's rather
        // than adding to them.
        List<String> info = new ArrayList<>();
        if (shopRank == 0) {
            info.add("§7Recompensas base, para jugadores");
            info.add("§7sin rango de tienda.");
        } else {
            info.add("§7Con este rango de tienda, estos comandos");
            info.add("§7reemplazan a los de Trainer (no se suman).");
        }
        // The spacer is added only with the note, so a mode without a note has no trailing blank
        // line.
        if (modeNote != null) {
            info.add(" ");
            info.add(modeNote);
        }
        inv.method_5447(13, GuiHelper.item(class_1802.field_8687,
                SHOP_NAMES[shopRank], info.toArray(new String[0])));

        inv.method_5447(15, GuiHelper.item(class_1802.field_8557,
                "§6§l🏆 Fin de Temporada",
                "§7Se entrega al cerrar la temporada",
                "§7según la banda de ELO alcanzada."));

        // Subida de rango
        inv.method_5447(20, GuiHelper.item(class_1802.field_8345,
                "§9§l⬆ Líder de Gimnasio", lore("§7Al llegar a §f1200 ELO", cmds[0])));
        // cmds indexes 0 to 2 are the rank-up rewards and 3 to 6 the season rewards, in the order
        // commands() builds them.
        inv.method_5447(22, GuiHelper.item(class_1802.field_8264,
                "§c§l⬆ Alto Mando", lore("§7Al llegar a §f1500 ELO", cmds[1])));
        inv.method_5447(24, GuiHelper.item(class_1802.field_8695,
                "§6§l⬆ Campeón Pokémon", lore("§7Al llegar a §f1800 ELO", cmds[2])));

        // Fin de temporada
        inv.method_5447(37, GuiHelper.item(class_1802.field_8298,
                "§7§l🏆 Temporada — Entrenador", lore("§7ELO final: §f0 – 1199", cmds[3])));
        inv.method_5447(39, GuiHelper.item(class_1802.field_8345,
                "§9§l🏆 Temporada — Líder", lore("§7ELO final: §f1200 – 1499", cmds[4])));
        inv.method_5447(41, GuiHelper.item(class_1802.field_8264,
                "§c§l🏆 Temporada — Alto Mando", lore("§7ELO final: §f1500 – 1799", cmds[5])));
        inv.method_5447(43, GuiHelper.item(class_1802.field_8695,
                "§6§l🏆 Temporada — Campeón", lore("§7ELO final: §f1800+", cmds[6])));

        // Flechas de navegación
        if (page > 1) {
            // Safe because page > 1 means shopRank is at least 1. The lore names the rank the
            // arrow leads to.
            inv.method_5447(45, GuiHelper.item(class_1802.field_8107,
                    "§e« Anterior", SHOP_NAMES[shopRank - 1]));
        }
        if (page < 5) {
            // page < 5 keeps shopRank + 1 within 0..4.
            inv.method_5447(53, GuiHelper.item(class_1802.field_8107,
                    "§eSiguiente »", SHOP_NAMES[shopRank + 1]));
        }

        // The back item comes from the caller, so each mode returns to its own menu.
        inv.method_5447(49, back);

        // For example, "rewards:3" or "doubles_rewards:3". LockedScreenHandler reads the page back
        // from this tag.
        String tag = tagPrefix + page;
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, tag),
                class_2561.method_43470(color + "§l🎁 Recompensas " + modeName + " — Pág. " + page)));
    }

    /**
     * One lore line per "|"-separated command with %player% left out; blank parts are skipped,
     * as RewardManager skips them, and a value with no command shows as no reward.
     */
    private static String[] lore(String when, String cmdStr) {
        List<String> lore = new ArrayList<>();
        lore.add(when);
        lore.add(" ");
        // The pipe is escaped because split takes a regular expression. An empty value gives one
        // empty part, which the check below skips.
        for (String raw : cmdStr.split("\\|")) {
            // Drops the %player% placeholder and collapses the gap it leaves. For example, "give
            // %player% diamond 5" becomes "give diamond 5".
            String cmd = raw.replace("%player%", "").trim().replaceAll("\\s+", " ");
            if (!cmd.isEmpty()) lore.add("§7• §f" + cmd);
        }
        // Size 2 means only the two header lines are present, so no command survived the
        // filtering.
        if (lore.size() == 2) lore.add("§8Sin recompensa");
        return lore.toArray(new String[0]);
    }

    /**
     * The same fields RewardManager.getShopRankUpCmd / getShopSeasonCmd pick for each shop rank;
     * rank 0 gets the base commands.
     */
    private static String[] commands(int shopRank) {
        // Default covers shop rank 0 and any value outside 1 to 4.
        return switch (shopRank) {
            case 1 -> new String[]{
                    AdminConfig.shopPlusRewardLider, AdminConfig.shopPlusRewardAlto, AdminConfig.shopPlusRewardCampeon,
                    AdminConfig.shopPlusSeasonEntrenador, AdminConfig.shopPlusSeasonLider,
                    AdminConfig.shopPlusSeasonAlto, AdminConfig.shopPlusSeasonCampeon};
            case 2 -> new String[]{
                    AdminConfig.shopEliteRewardLider, AdminConfig.shopEliteRewardAlto, AdminConfig.shopEliteRewardCampeon,
                    AdminConfig.shopEliteSeasonEntrenador, AdminConfig.shopEliteSeasonLider,
                    AdminConfig.shopEliteSeasonAlto, AdminConfig.shopEliteSeasonCampeon};
            case 3 -> new String[]{
                    AdminConfig.shopLegendaryRewardLider, AdminConfig.shopLegendaryRewardAlto, AdminConfig.shopLegendaryRewardCampeon,
                    AdminConfig.shopLegendarySeasonEntrenador, AdminConfig.shopLegendarySeasonLider,
                    AdminConfig.shopLegendarySeasonAlto, AdminConfig.shopLegendarySeasonCampeon};
            case 4 -> new String[]{
                    AdminConfig.shopMythicalRewardLider, AdminConfig.shopMythicalRewardAlto, AdminConfig.shopMythicalRewardCampeon,
                    AdminConfig.shopMythicalSeasonEntrenador, AdminConfig.shopMythicalSeasonLider,
                    AdminConfig.shopMythicalSeasonAlto, AdminConfig.shopMythicalSeasonCampeon};
            default -> new String[]{
                    AdminConfig.rewardLider, AdminConfig.rewardAlto, AdminConfig.rewardCampeon,
                    AdminConfig.seasonRewardEntrenador, AdminConfig.seasonRewardLider,
                    AdminConfig.seasonRewardAlto, AdminConfig.seasonRewardCampeon};
        };
    }
}
