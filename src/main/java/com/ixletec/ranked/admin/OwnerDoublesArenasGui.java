/*
 * Shows the five doubles arenas read from AdminConfig.doublesArenas, which are separate from the
 * singles arenas. Each icon lists that arena's coordinates or marks it as not configured. The menu
 * opens under an OwnerScreenHandler with the id owner_doubles_arenas.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class OwnerDoublesArenasGui {

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8270,
                "§b§l🏟 Arenas — Dobles",
                "§7Coordenadas §bindependientes §7de Singles.",
                "§7Escribe §fpos §7para usar tu posición actual.",
                "§8Clic en una arena para editarla."));

        // There are always five entries, so AdminConfig.doublesArenas needs at least five rows of
        // three coordinates each.
        int[] arenaSlots = {19, 21, 23, 25, 28};
        for (int i = 0; i < arenaSlots.length; i++) {
            double[] coords = AdminConfig.doublesArenas[i];
            // An arena counts as configured only when at least one of X, Y or Z is nonzero; all
            // three at zero show "No configurada".
            boolean configured = coords[0] != 0 || coords[1] != 0 || coords[2] != 0;

            inv.method_5447(arenaSlots[i], GuiHelper.item(
                    configured ? class_1802.field_23141 : class_1802.field_8077,
                    "§b§lArena Dobles #" + (i + 1),
                    configured ? "§7X: §f" + fmt(coords[0]) + "  §7Y: §f" + fmt(coords[1]) + "  §7Z: §f" + fmt(coords[2]) : "§c§lNo configurada",
                    " ",
                    "§e▶ Clic para editar"));
        }

        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver"));

        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_doubles_arenas"),
                class_2561.method_43470("§b§l🏟 Arenas — Dobles")));
    }

    /**
     * Same formatting as in the singles arena menu: 12.0 prints as "12" and 12.5 prints as "12.5".
     */
    private static String fmt(double v) {
        if (v == Math.floor(v)) return String.valueOf((int) v);
        return String.format("%.1f", v);
    }
}
