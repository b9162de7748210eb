/*
 * Builds and opens a two-page reference screen for doubles ranked play. Page 1 shows rank tiers,
 * ELO gains and losses, matchmaking, clauses and season data; page 2 shows the banned Pokémon,
 * ability and move lists. Both pages follow the same path: make a fresh 54-slot container, paint
 * the background and then the border, set labelled items into fixed slots, and pass the container
 * to a LockedScreenHandler inside a screen factory opened on the player. AdminConfig values are
 * read only while a page is built, so config changes show up the next time a page is opened.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class DoublesRulesGui {

    /**
     * Calling without a page opens page 1.
     */
    public static void open(class_3222 player) { open(player, 1); }

    public static void open(class_3222 player, int page) {
        // Clamps the page into 1..2, so 0 or a negative value opens page 1 and 3 or more opens
        // page 2.
        page = Math.max(1, Math.min(2, page));
        if (page == 1) openPage1(player);
        else           openPage2(player);
    }

    // ─────────────────────────────────────────────────────────
    //  PÁGINA 1 — Info general + formato
    // ─────────────────────────────────────────────────────────
    private static void openPage1(class_3222 player) {
        // 54 slots make six rows of nine: slot 4 is the top-row centre, 49 the bottom-row centre,
        // and 45 and 53 the bottom corners.
        class_1277 inv = new class_1277(54);
        // The background goes first and the border second, and all content items are set
        // afterwards, so each later call takes over the slots it uses.
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        // The header states the page as out of 2, which must stay in step with the clamp in open.
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l📋 Reglas y Rangos — Dobles",
                "§7Página §e1§7/2 — Formato y Sistema"));

        // Rangos Dobles
        inv.method_5447(10, GuiHelper.item(class_1802.field_8298,
                "§7§l🔰 Entrenador Pokémon",
                "§7ELO: §f0 – 1199",
                "§7Rango inicial"));
        // The tier items sit in slots 10, 12, 14 and 16, and their ELO ranges are fixed text
        // rather than config values, so changed thresholds have to be edited here too.
        inv.method_5447(12, GuiHelper.item(class_1802.field_8345,
                "§9§l🏅 Líder de Gimnasio",
                "§9ELO: §f1200 – 1499"));
        inv.method_5447(14, GuiHelper.item(class_1802.field_8264,
                "§c§l⚔ Alto Mando",
                "§cELO: §f1500 – 1799",
                "§7Élite del servidor"));
        inv.method_5447(16, GuiHelper.item(class_1802.field_8695,
                "§6§l👑 Campeón Pokémon",
                "§6ELO: §f1800+",
                "§6¡Solo los mejores!"));

        // Sistema ELO
        inv.method_5447(19, GuiHelper.item(class_1802.field_8287,
                "§a§l📈 Sistema de ELO — Dobles",
                "§a✔ Victoria: §f+" + AdminConfig.doublesEloWin + " ELO",
                "§c✘ Derrota:  §f-" + AdminConfig.doublesEloLoss + " ELO",
                "§c✘ Rendirse/DC: §fDerrota automática",
                "§7ELO mínimo: §f0 | Piso de rango activo",
                "§b§lELO independiente de Singles"));

        // Formato
        inv.method_5447(22, GuiHelper.item(class_1802.field_8845,
                "§b§l⚔⚔ Formato Dobles",
                "§7Modalidad: §fDobles (2 activos por lado)",
                "§7Nivel: §f100 normalizado",
                "§7Equipo: §f6 Pokémon obligatorios",
                "§7Sin especies duplicadas | Sin objetos dup."));

        // Matchmaking
        inv.method_5447(25, GuiHelper.item(class_1802.field_8251,
                "§e§l🔀 Emparejamiento",
                "§7• Primeros §e40s§7: mismo rango ±300 ELO",
                "§7• Tras §e40s§7: mismo rango sin límite",
                "§7• Tras §e5min§7: rango adyacente directo",
                "§7Temporada: §f#" + AdminConfig.seasonNumber +
                        " §7| §e" + AdminConfig.daysRemaining() + " días"));

        // Cláusulas
        inv.method_5447(28, GuiHelper.item(class_1802.field_8255,
                "§e§l📌 Cláusulas Activas",
                "§7• Species, Item, Sleep, OHKO, Evasion",
                "§7• Mega Clause — 1 mega por equipo",
                "§7• Endless Battle — sin bucles infinitos"));

        // Reglas del equipo
        inv.method_5447(31, GuiHelper.item(class_1802.field_8674,
                "§c§l📋 Reglas del Equipo",
                "§c✘ §fPokémon/habilidades/movimientos prohibidos",
                "§c✘ §fQuick Claw prohibido",
                "§c✘ §fNo pre/evoluciones en el mismo equipo",
                "§a✔ §fValidación automática + re-val cada 5s"));

        // Temporada
        inv.method_5447(34, GuiHelper.item(class_1802.field_8557,
                "§d§l🏆 Temporada",
                "§7Número: §f#" + AdminConfig.seasonNumber,
                "§7Duración: §f" + AdminConfig.seasonDurationDays + " días",
                "§7Días restantes: §e" + AdminConfig.daysRemaining()));

        // Consumibles
        inv.method_5447(37, GuiHelper.item(class_1802.field_8711,
                "§c§l🚫 Sin Consumibles en Batalla",
                "§c✘ §fProhibido usar items durante el combate.",
                "§7• Pociones, Revivir, Despertar, Bayas...",
                "§8Usar uno = §cderrota automática§8."));

        // Slot 53, the bottom-right corner, is labelled as the way to page 2, and slot 49 holds
        // the back entry in the same place on both pages.
        inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »", "§7Pág. 2 — Prohibidos"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"));

        // The factory lambda captures the container built above, so the handler shows exactly
        // these stacks; the id "doubles_reglas:1" differs from page 2's only in its page suffix.
        player.method_17355(new class_747((syncId, playerInv, p) ->
                new LockedScreenHandler(syncId, playerInv, inv, "doubles_reglas:1"),
                class_2561.method_43470("§b§l📋 Dobles — Formato y Sistema")));
    }

    // ─────────────────────────────────────────────────────────
    //  PÁGINA 2 — Pokémon / Habilidades / Movimientos prohibidos
    // ─────────────────────────────────────────────────────────
    private static void openPage2(class_3222 player) {
        class_1277 inv = new class_1277(54);
        // The background and border item types are swapped compared with page 1, so the two pages
        // look different while sharing the same layout.
        GuiHelper.fillBackground(inv, class_1802.field_8196);
        GuiHelper.addBorder(inv, class_1802.field_8085);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8077,
                "§b§l🚫 Prohibidos — Dobles",
                "§7Página §e2§7/2 — §bIndependientes de Singles"));

        // Pokémon — dividir en 4 slots
        var pkList = new ArrayList<>(AdminConfig.doublesBannedPokemon);
        // The list is copied before sorting so AdminConfig's own collection is not reordered;
        // String::compareTo is case-sensitive, so capitalised names sort before lower-case ones.
        pkList.sort(String::compareTo);
        int total = pkList.size();
        // Spreads the names over four slots, rounding up: 10 names give 3 per slot, split 3, 3, 3
        // and 1; with 0 names perSlot is 0 and every part is empty.
        int perSlot = (int) Math.ceil(total / 4.0);
        int[] pkSlots = {10, 12, 14, 16};
        for (int col = 0; col < 4; col++) {
            int from = col * perSlot;
            // The end index is capped at total, so the last part can be shorter than perSlot.
            int to   = Math.min(from + perSlot, total);
            // Rounding up can push from past total. With 5 names perSlot is 2, so part 4 starts at
            // 6, and subList(6, 5) would throw; such parts get an empty list instead.
            var slice = from < total ? pkList.subList(from, to) : List.<String>of();
            var lore  = new ArrayList<String>();
            // Every part repeats the overall count and its own part number, even when its slice is
            // empty.
            lore.add("§8Total: " + total + " — Parte " + (col + 1) + "/4");
            lore.add(" ");
            for (var s : slice) lore.add("§7• §f" + s);
            inv.method_5447(pkSlots[col], GuiHelper.item(class_1802.field_8077,
                    "§c§l🚫 Pokémon Prohibidos — " + (col + 1) + "/4",
                    lore.toArray(new String[0])));
        }
        // Slots 11, 13 and 15 lie between the four Pokémon parts and get a placeholder whose name
        // is only the formatting reset code.
        inv.method_5447(11, GuiHelper.item(class_1802.field_8085, "§r"));
        inv.method_5447(13, GuiHelper.item(class_1802.field_8085, "§r"));
        inv.method_5447(15, GuiHelper.item(class_1802.field_8085, "§r"));

        // Habilidades
        var abList = new ArrayList<>(AdminConfig.doublesBannedAbilities);
        // Abilities and moves use the same copy, sort, then count-and-list pattern as the Pokémon,
        // but each goes into a single item without splitting.
        abList.sort(String::compareTo);
        var abLore = new ArrayList<String>();
        abLore.add("§8Total: " + abList.size());
        abLore.add(" ");
        abList.forEach(s -> abLore.add("§7• §f" + s));
        // The count appears in the item name as well as in the first lore line.
        inv.method_5447(20, GuiHelper.item(class_1802.field_8529,
                "§c§l🚫 Habilidades Prohibidas (" + abList.size() + ")",
                abLore.toArray(new String[0])));

        // Movimientos
        var mvList = new ArrayList<>(AdminConfig.doublesBannedMoves);
        mvList.sort(String::compareTo);
        var mvLore = new ArrayList<String>();
        mvLore.add("§8Total: " + mvList.size());
        mvLore.add(" ");
        mvList.forEach(s -> mvLore.add("§7• §f" + s));
        inv.method_5447(24, GuiHelper.item(class_1802.field_8407,
                "§c§l🚫 Movimientos Prohibidos (" + mvList.size() + ")",
                mvLore.toArray(new String[0])));

        // Importante
        inv.method_5447(22, GuiHelper.item(class_1802.field_8793,
                "§c§l⚠ Importante",
                "§7Si tu equipo tiene alguno de estos elementos,",
                "§cno podrás entrar a la cola.",
                " ",
                "§7Validación automática al entrar a cola.",
                "§bListas independientes de Singles."));

        // Otros
        inv.method_5447(29, GuiHelper.item(class_1802.field_8557,
                "§c§l🚫 Objetos Prohibidos",
                "§7• §fQuick Claw",
                "§7• §fObjetos duplicados en el equipo"));

        // This item only states in text that unlisted entries are allowed; it builds no list.
        inv.method_5447(33, GuiHelper.item(class_1802.field_8255,
                "§a§l✔ Permitido",
                "§7• §fTodos los Pokémon no listados",
                "§7• §fHabilidades no listadas",
                "§7• §fMovimientos no listados",
                "§7• §f1 objeto por Pokémon (sin duplicar)"));

        // Slot 45, bottom left, points back to page 1, mirroring slot 53 on page 1.
        inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior", "§7Pág. 1 — Formato"));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"));

        player.method_17355(new class_747((syncId, playerInv, p) ->
                new LockedScreenHandler(syncId, playerInv, inv, "doubles_reglas:2"),
                class_2561.method_43470("§b§l🚫 Dobles — Prohibidos")));
    }
}
