/*
 * Builds the ranked mode-selection menu. A 54-slot class_1277 gets a background fill and a border,
 * then four fixed items: a title at slot 4 and the Singles, Doubles and 2v2 Team entries at slots
 * 20, 24 and 31. The filled inventory is handed to player.method_17355 inside a class_747 whose
 * factory wraps it in a LockedScreenHandler tagged mode_selector. No player data is read, so every
 * player sees the same menu.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class ModeSelectorGui {

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        // Each later method_5447 write replaces whatever an earlier step put in the same slot. The
        // background goes down first so the border and the mode items sit on top of it wherever
        // slots overlap.
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8703);

        // Título central
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§6§l✦ IxleTec Ranked ✦",
                "§7Selecciona el modo de batalla", " ", "§7¡Elige tu formato competitivo!"));

        // 1v1 Singles
        inv.method_5447(20, GuiHelper.item(class_1802.field_8802,
                "§a§l⚔ Singles — 1v1",
                "§7Formato: §fSingles estándar",
                "§7Un Pokémon activo por lado.", " ",
                "§7ELO, rangos y cola propios.",
                "§7El modo ranked clásico.", " ",
                "§e▶ Clic para entrar"));

        // 1v1 Doubles
        inv.method_5447(24, GuiHelper.item(class_1802.field_8845,
                "§b§l⚔⚔ Dobles — 1v1 Doubles",
                "§7Formato: §fDobles (2 Pokémon activos)",
                "§7Un jugador vs otro,",
                "§72 Pokémon simultáneos por lado.", " ",
                "§7ELO, rangos y cola §bindependientes.",
                "§7Listas de prohibidos §bpropias.", " ",
                "§e▶ Clic para entrar"));

        // 2v2 Team
        inv.method_5447(31, GuiHelper.item(class_1802.field_8371,
                "§d§l⚔ 2 vs 2 — Equipos",
                "§7Formato: §fEquipo de 2 jugadores",
                "§7vs otro equipo de 2.",
                "§7Cada jugador usa su equipo de 6.", " ",
                "§7ELO §dcompartido del equipo.",
                "§7Inscríbete con §f/ranked2v2 invitar", " ",
                "§e▶ Clic para entrar"));

        // The lambda captures the inv built above, so the handler wraps this filled inventory
        // rather than a new one.
        player.method_17355(new class_747(
            (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "mode_selector"),
            class_2561.method_43470("§6§l✦ IxleTec Ranked — Modos ✦")
        ));
    }
}
