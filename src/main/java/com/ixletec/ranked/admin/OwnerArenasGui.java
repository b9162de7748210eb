/*
 * Builds the owner menu for singles arenas. A 54-entry class_1277 gets a background and border,
 * one icon per arena showing its X/Y/Z from MatchmakingManager.ARENAS and whether that arena is in
 * use, plus help and back icons. The menu then opens under an OwnerScreenHandler with the id
 * owner_arenas. The icons tell the admin to click an arena and then type coordinates or pos in
 * chat, and ChatInputListener routes that chat to OwnerScreenHandler.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class OwnerArenasGui {

    /**
     * Slots for arenas 1 to 5 in order; arena i is drawn at ARENA_SLOTS[i], so MAX_ARENAS must not
     * exceed this array's length.
     */
    private static final int[] ARENA_SLOTS = {19, 21, 23, 25, 28};

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8085);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8251,
                "§b§l🏟 Gestión de Arenas",
                "§7Máximo §f5 arenas §7simultáneas.",
                "§7Haz clic en una arena para §eeditar sus coordenadas.",
                "§7Luego escribe las coordenadas en el chat.",
                "§7Formato: §fX Y Z  §8(ej: 211 267 -78)"));

        // Mostrar las 5 arenas
        for (int i = 0; i < MatchmakingManager.MAX_ARENAS; i++) {
            double[] coords = MatchmakingManager.ARENAS[i];
            // An arena in use gets a different icon and a warning line instead of the free mark.
            boolean enUso = MatchmakingManager.isArenaInUse(i);

            inv.method_5447(ARENA_SLOTS[i], GuiHelper.item(
                    enUso ? class_1802.field_8197 : class_1802.field_8637,
                    "§b§lArena #" + (i + 1),
                    "§7X: §f" + fmt(coords[0]),
                    "§7Y: §f" + fmt(coords[1]),
                    "§7Z: §f" + fmt(coords[2]),
                    " ",
                    enUso ? "§c⚠ En uso ahora" : "§a✔ Libre",
                    "§e▶ Clic para editar coordenadas"
            ));
        }

        // Indicación: usar la posición actual del admin
        inv.method_5447(31, GuiHelper.item(class_1802.field_8634,
                "§d§l📍 Usar mi posición actual",
                "§7Primero haz clic en una arena,",
                "§7luego escribe §fpos §7en el chat",
                "§7para usar tus coordenadas actuales."));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107,
                "§c« Volver", "§7Regresar al Owner Panel"));

        // Each owner menu passes its own id string to OwnerScreenHandler; this screen passes
        // owner_arenas, which carries no page or category.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_arenas"),
                class_2561.method_43470("§b§l🏟 Gestión de Arenas")
        ));
    }

    /**
     * Whole numbers print without decimals and others with one decimal in the default locale, so
     * 211.0 gives "211" and -78.5 gives "-78.5".
     */
    private static String fmt(double v) {
        if (v == Math.floor(v)) return String.valueOf((int) v);
        return String.format("%.1f", v);
    }
}
