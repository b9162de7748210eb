/*
 * Runs TeamValidator on the player's team and either queues them at once or explains why they
 * cannot queue. A valid result goes straight to MatchmakingManager.joinQueue and no screen opens.
 * An invalid one builds a 54-slot screen that lists the errors twice, in a centred warning item
 * and in a corrections item whose name shows the count, beside a fixed list of requirements and
 * two navigation buttons.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;
import com.ixletec.ranked.validator.TeamValidator;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * GUI de validación de equipos.
 *
 * Lógica:
 * - Si el equipo es válido  → entra a la cola automáticamente.
 * - Si el equipo es inválido → muestra la razón y opciones (Volver a Cola / Menú Principal).
 */
public class ValidationGui {

    public static void open(class_3222 player) {
        TeamValidator.ValidationResult result = TeamValidator.validate(player);

        // Si es válido, ir directamente a la cola
        if (result.valid()) {
            // Returns right after queuing, so nothing below runs for a valid team.
            MatchmakingManager.joinQueue(player);
            return;
        }

        List<String> errors = result.errors();

        class_1277 inv = new class_1277(54);

        GuiHelper.fillBackground(inv, class_1802.field_8879);
        GuiHelper.addBorder(inv, class_1802.field_8761);

        // Título
        inv.method_5447(4, GuiHelper.item(class_1802.field_8077,
                "§c§l✘ Tu equipo no cumple las reglas"));

        // Ítem con errores (centro)
        inv.method_5447(22, buildErrorItem(errors));

        // Requisitos para poder jugar
        inv.method_5447(20, GuiHelper.item(class_1802.field_8529, "§e§lℹ Requisitos para competir",
                "§a✔ §fExactamente §b6 Pokémon §fen equipo",
                "§a✔ §fSin Pokémon repetidos",
                "§a✔ §fSin objetos repetidos",
                "§a✔ §fSin Pokémon prohibidos",
                "§a✔ §fSin Quick Claw",
                "§a✔ §fSin habilidades/movs prohibidos"));

        // Lista de correcciones
        inv.method_5447(24, GuiHelper.item(class_1802.field_8674,
                "§c§l📋 Correcciones necesarias (" + errors.size() + ")",
                errors.toArray(new String[0])));

        // Botones navegación
        inv.method_5447(37, GuiHelper.item(class_1802.field_8107,
                "§e« Volver a Cola",
                "§7Ajusta tu equipo y vuelve a intentar"));

        // The back-to-queue button sits at slot 37 and the main-menu button at 43, both in the
        // fifth row.
        inv.method_5447(43, GuiHelper.item(class_1802.field_8517,
                "§c« Menú Principal",
                "§7Volver al menú de ranked"));

        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "validacion"),
                class_2561.method_43470("§c§l✘ Equipo inválido")
        ));
    }

    private static class_1799 buildErrorItem(List<String> errors) {
        // Two header lines come before the errors, so 3 errors give an array of 5 with the errors
        // at indexes 2 to 4; an empty list still yields the two header lines.
        String[] lore = new String[errors.size() + 2];
        lore[0] = "§7Corrige los siguientes problemas:";
        lore[1] = " ";
        for (int i = 0; i < errors.size(); i++) {
            lore[i + 2] = errors.get(i);
        }
        return GuiHelper.item(class_1802.field_8793, "§c§l⚠ Problemas detectados", lore);
    }
}
