/*
 * Builds a new 54-slot chest on every call, filling it with the current season number, length and
 * days left from AdminConfig and with two finish buttons whose lore promises season seasonNumber +
 * 1. Opening changes nothing. Which button was clicked, and what follows, depends only on the
 * "owner_season" id handed to OwnerScreenHandler together with this inventory.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Season screen of the owner panel; the "owner_season" id routes slot 20 (finish with rewards),
 * 24 (finish without rewards) and 49 (back), and OwnerScreenHandler.finalizeSeason does the work.
 */
public class OwnerSeasonGui {

    public static void open(class_3222 player) {
        // A fresh inventory per call means no state is kept between openings, so two owners
        // viewing the screen each get their own copy.
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8085);

        // Values are read once, at open time: with seasonNumber 3 the header shows #3 and both
        // buttons say #4, and they stay that way until the screen is reopened.
        inv.method_5447(4, GuiHelper.item(class_1802.field_8557,
                "§e§l📅 Temporada #" + AdminConfig.seasonNumber,
                "§7Duración: §f" + AdminConfig.seasonDurationDays + " días",
                "§7Días restantes: §e" + AdminConfig.daysRemaining()));

        // ── Finalizar con recompensas ─────────────────────────
        inv.method_5447(20, GuiHelper.item(class_1802.field_8106,
                "§a§l🎁 Finalizar con Recompensas",
                "§7Los jugadores §fonline §7reciben la recompensa",
                "§7de temporada de su rango de ELO.",
                "§7Con rango de tienda, la de su rango",
                "§7de tienda reemplaza a la base.",
                "§7Luego se resetean ELO, victorias y derrotas.",
                "§7Comienza la temporada §f#" + (AdminConfig.seasonNumber + 1),
                " ",
                "§4§l⚠ NO SE PUEDE DESHACER",
                "§e▶ Clic para finalizar"));

        // ── Finalizar sin recompensas ─────────────────────────
        inv.method_5447(24, GuiHelper.item(class_1802.field_8626,
                "§c§l🗑 Finalizar sin Recompensas",
                "§7No se entrega ninguna recompensa.",
                "§7Se resetean ELO, victorias y derrotas.",
                "§7Comienza la temporada §f#" + (AdminConfig.seasonNumber + 1),
                " ",
                "§4§l⚠ NO SE PUEDE DESHACER",
                "§e▶ Clic para finalizar"));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§c« Volver"));

        // The lambda captures this exact inventory, so the handler shows these items. The id
        // string must match the handler's routing key character for character, or clicks on 20, 24
        // and 49 do nothing.
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_season"),
                class_2561.method_43470("§e§l📅 Gestión de Temporada")));
    }
}
