package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Rewards editor of the owner panel. The tab is "<group>_<rank|season>", group one of base, plus,
 * elite, legendary, mythical; it must have exactly two underscore parts, since the chat step reads
 * the tab back as the last two parts of its context.
 */
public class OwnerRewardsGui {

    /**
     * Group tab order on slots 10 to 14, the same order OwnerScreenHandler maps.
     */
    private static final String[] GROUPS = {"base", "plus", "elite", "legendary", "mythical"};

    public static void open(class_3222 player) {
        open(player, "base_rank");
    }

    public static void open(class_3222 player, String tab) {
        // The group is the text before the first underscore. For example, "elite_season" gives
        // "elite".
        String group   = tab.split("_")[0];
        // Any tab that does not end in "_rank" opens the season view.
        boolean isRank = tab.endsWith("_rank");

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8879);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8106,
                "§6§l🎁 Editor de Recompensas",
                "§7Grupo: " + groupName(group),
                "§7Vista: §f" + (isRank ? "Subida de rango" : "Fin de temporada"),
                " ",
                "§7Usa §f%player%§7, separa varios comandos con §f|"));

        if (isRank) {
            // Group tabs only in rank view: in season view slot 11 is the Entrenador reward, so
            // the group is chosen here and kept by the 36/37 switch.
            for (int i = 0; i < GROUPS.length; i++) {
                // A group that matches no entry in GROUPS marks no tab as selected, while
                // groupName labels it as base.
                boolean sel = GROUPS[i].equals(group);
                // Tabs go on slots 10 to 14 in GROUPS order. Slot 10 is base.
                inv.method_5447(10 + i, GuiHelper.item(
                        sel ? class_1802.field_8687 : class_1802.field_8871,
                        groupName(GROUPS[i]),
                        sel ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));
            }
            // Keys read "<group>_rank_<tier>". For example, plus gives "plus_rank_lider",
            // "plus_rank_alto" and "plus_rank_campeon".
            inv.method_5447(20, rewardItem(class_1802.field_8345, "§9§lLíder de Gimnasio", group + "_rank_lider"));
            inv.method_5447(24, rewardItem(class_1802.field_8264, "§c§lAlto Mando", group + "_rank_alto"));
            inv.method_5447(29, rewardItem(class_1802.field_8695, "§6§lCampeón", group + "_rank_campeon"));
        } else {
            // Season view has a fourth tier, Entrenador, on slot 11, which the rank view uses for
            // a group tab.
            inv.method_5447(11, rewardItem(class_1802.field_8298, "§7§lEntrenador", group + "_season_entrenador"));
            inv.method_5447(20, rewardItem(class_1802.field_8345, "§9§lLíder", group + "_season_lider"));
            inv.method_5447(24, rewardItem(class_1802.field_8264, "§c§lAlto Mando", group + "_season_alto"));
            inv.method_5447(29, rewardItem(class_1802.field_8695, "§6§lCampeón", group + "_season_campeon"));
        }

        // Slots 36 and 37 switch view while keeping the current group.
        inv.method_5447(36, GuiHelper.item(class_1802.field_8287,
                (isRank ? "§e§l" : "§7") + "⬆ Recompensas por Rango",
                isRank ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));
        inv.method_5447(37, GuiHelper.item(class_1802.field_8557,
                (isRank ? "§7" : "§e§l") + "📅 Recompensas de Temporada",
                isRank ? "§e▶ Clic para ver" : "§a◀ Seleccionado"));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver al Owner Panel"));

        // The full tab is carried in the id, for example "owner_rewards_elite_season", so clicks
        // resolve against this group and view.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_rewards_" + tab),
                class_2561.method_43470("§6§l🎁 Recompensas — " + groupName(group))));
    }

    /**
     * One lore line per "|"-separated command of the reward's current value.
     */
    private static class_1799 rewardItem(class_1792 type, String name, String key) {
        // The pipe is escaped because split takes a regular expression. An empty value still
        // yields one part, which shows as a blank command line.
        String[] cmds = OwnerScreenHandler.getCurrentReward(key).split("\\|");
        // The lore holds a header, one line per command, a spacer and the click hint. Two commands
        // give 5 lines.
        String[] lore = new String[cmds.length + 3];
        lore[0] = "§7Comandos actuales:";
        for (int i = 0; i < cmds.length; i++) lore[i + 1] = "§f" + cmds[i].trim();
        lore[cmds.length + 1] = " ";
        lore[cmds.length + 2] = "§e▶ Clic para editar";
        return GuiHelper.item(type, name, lore);
    }

    /**
     * Same labels as the shop rank prompt in OwnerScreenHandler.
     */
    private static String groupName(String group) {
        // Any other value, including "base", falls to the Trainer (base) label.
        return switch (group) {
            case "plus"      -> "§aTrainer Plus+";
            case "elite"     -> "§bElite";
            case "legendary" -> "§dLegendary";
            case "mythical"  -> "§6Mythical";
            default          -> "§7Trainer (base)";
        };
    }
}
