/*
 * Shows a 54-slot editor listing the five 2v2 arena positions from AdminConfig.twovtwoArenas and
 * opens it under the tag owner_twovtwo_arenas.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/** GUI de arenas independiente para el modo 2v2. */
public class OwnerTwoVTwoArenasGui {

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8270,
                "§d§l🏟 Arenas — 2v2",
                "§7Coordenadas §dindependientes §7de Singles y Dobles.",
                "§7Escribe §fpos §7para usar tu posición actual.",
                "§8Clic en una arena para editarla."));

        // Five fixed slots map to arena indexes 0 to 4, so twovtwoArenas needs at least five
        // entries, each with at least three coordinates, or the lookup throws.
        int[] arenaSlots = {19, 21, 23, 25, 28};
        for (int i = 0; i < arenaSlots.length; i++) {
            double[] coords = AdminConfig.twovtwoArenas[i];
            // An arena counts as configured when any coordinate is non-zero, so the exact point 0,
            // 0, 0 is shown as not configured.
            boolean configured = coords[0] != 0 || coords[1] != 0 || coords[2] != 0;
            inv.method_5447(arenaSlots[i], GuiHelper.item(
                    configured ? class_1802.field_23141 : class_1802.field_8077,
                    "§d§lArena 2v2 #" + (i + 1),
                    configured
                            ? "§7X: §f" + fmt(coords[0]) + "  §7Y: §f" + fmt(coords[1]) + "  §7Z: §f" + fmt(coords[2])
                            : "§c§lNo configurada",
                    " ", "§e▶ Clic para editar"));
        }

        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver"));

        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_twovtwo_arenas"),
                class_2561.method_43470("§d§l🏟 Arenas — 2v2")));
    }

    /**
     * Whole values print without decimals, so 100.0 becomes 100. Other values are rounded to one
     * decimal with the default locale's separator, so 64.56 becomes 64.6.
     */
    private static String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((int) d);
        return String.format("%.1f", d);
    }
}
