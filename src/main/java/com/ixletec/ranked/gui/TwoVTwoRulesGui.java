/*
 * Builds a two-page, read-only rules screen for the 2v2 ranked mode. open clamps the requested
 * page to 1 or 2 and hands off to one builder per page. Each builder fills a fresh 54-slot
 * inventory with background and border items, places informational items at fixed slots, and opens
 * it through a LockedScreenHandler whose id names the page. Page 1 mixes fixed text with
 * AdminConfig values read at open time (ELO win and loss amounts, season number, days remaining).
 * Page 2 lists the configured banned Pokémon, abilities and moves, each copied and sorted.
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

/**
 * 2 páginas de información del formato 2v2.
 * Página 1: Sistema de ELO y Rangos del Equipo
 * Página 2: Prohibidos (Pokémon, Habilidades, Movimientos)
 */
public class TwoVTwoRulesGui {

    public static void open(class_3222 player) { open(player, 1); }

    public static void open(class_3222 player, int page) {
        // Clamps out-of-range requests, so page 0 or -3 opens page 1 and page 5 opens page 2; the
        // else branch therefore only ever builds page 2.
        page = Math.max(1, Math.min(2, page));
        if (page == 1) openPage1(player);
        else           openPage2(player);
    }

    // ── Página 1 — Sistema de ELO y Rangos ───────────────────────────────────

    private static void openPage1(class_3222 player) {
        // A new inventory is built on every open, so each view shows the AdminConfig values of
        // that moment; 54 slots form six rows of nine, with slot 4 centred in the top row and 49
        // centred in the bottom row.
        class_1277 inv = new class_1277(54);
        // Page 2 swaps the two items used here for background and border, which sets the pages
        // apart visually.
        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137, "§d§l📋 Reglas y Rangos — 2v2",
                "§7Página §e1§7/2 — Formato y Sistema"));

        // ── Rangos ───────────────────────────────────────────────────────────
        inv.method_5447(10, GuiHelper.item(class_1802.field_8298,   "§7§l🔰 Entrenador",
                "§7ELO: §f0 – 1199",
                "§7Rango inicial del equipo"));
        // The ELO bands on these rank items are fixed text, not read from configuration, unlike
        // the win and loss amounts shown below them; the bands meet without gaps, from 0–1199 up
        // to 1800+.
        inv.method_5447(12, GuiHelper.item(class_1802.field_8345,   "§9§l🏅 Líder",
                "§9ELO: §f1200 – 1499"));
        inv.method_5447(14, GuiHelper.item(class_1802.field_8264,      "§c§l⚔ Alto Mando",
                "§cELO: §f1500 – 1799"));
        inv.method_5447(16, GuiHelper.item(class_1802.field_8695, "§6§l👑 Campeón",
                "§6ELO: §f1800+"));

        // ── ELO por Partida ──────────────────────────────────────────────────
        inv.method_5447(19, GuiHelper.item(class_1802.field_8287, "§a§l📈 ELO del Equipo — 2v2",
                "§a✔ Victoria: §f+"  + AdminConfig.twovtwoEloWin  + " ELO al equipo",
                "§c✘ Derrota:  §f-"  + AdminConfig.twovtwoEloLoss + " ELO al equipo",
                "§7ELO compartido entre los 2 jugadores",
                "§d§lIndependiente de Singles y Dobles"));

        // ── Formato 2v2 ──────────────────────────────────────────────────────
        inv.method_5447(22, GuiHelper.item(class_1802.field_8371, "§d§l⚔ Formato 2v2",
                "§7Modalidad: §fMulti (2 jugadores por lado)",
                "§7Nivel: §f100 normalizado",
                "§7Cada jugador usa §fsu propio equipo de 6",
                "§7Sin especies duplicadas dentro de cada equipo"));

        // ── Emparejamiento ───────────────────────────────────────────────────
        inv.method_5447(25, GuiHelper.item(class_1802.field_8251, "§e§l🔀 Emparejamiento de Equipos",
                "§7• Primeros §e40s§7: mismo rango ±300 ELO",
                "§7• Tras §e40s§7: mismo rango sin límite",
                "§7Temporada: §f#" + AdminConfig.seasonNumber
                        + " §7| §e" + AdminConfig.daysRemaining() + " días"));

        // ── Cómo registrar equipo ────────────────────────────────────────────
        inv.method_5447(28, GuiHelper.item(class_1802.field_8674, "§d§l📖 Registro de Equipo",
                "§e/ranked2v2 invitar <jugador> <nombre>",
                "§7  → Líder invita al compañero",
                "§e/ranked2v2 aceptar",
                "§7  → Compañero acepta (60s para aceptar)",
                "§e/ranked2v2 cola",
                "§7  → Equipo busca rival",
                "§7  Ambos deben estar online"));

        // ── Regla de validación ──────────────────────────────────────────────
        inv.method_5447(31, GuiHelper.item(class_1802.field_8674, "§c§l📋 Reglas del Equipo",
                "§c✘ §fPokémon/habilidades/movimientos prohibidos",
                "§c✘ §fQuick Claw prohibido",
                "§c✘ §fNo pre/evoluciones en el mismo equipo",
                "§a✔ §fValidación automática de cada jugador"));

        // ── Temporada ────────────────────────────────────────────────────────
        inv.method_5447(34, GuiHelper.item(class_1802.field_8557, "§d§l🏆 Temporada",
                "§7Número: §f#" + AdminConfig.seasonNumber,
                "§7Días restantes: §e" + AdminConfig.daysRemaining()));

        // ── Sin consumibles ──────────────────────────────────────────────────
        inv.method_5447(37, GuiHelper.item(class_1802.field_8711,
                "§c§l🚫 Sin Consumibles en Batalla",
                "§c✘ §fProhibido usar items durante el combate.",
                "§7Usar uno = §cderrota automática del equipo§8."));

        // ── Navegación ───────────────────────────────────────────────────────
        inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§eSiguiente »", "§7Pág. 2 — Prohibidos"));
        // Page 1 leaves slot 45 untouched because there is no earlier page; slot 49 carries the
        // same back button on both pages.
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú 2v2"));

        // The id "twovtwo_reglas:1" tells page 1 apart from page 2.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "twovtwo_reglas:1"),
                class_2561.method_43470("§d§l📋 2v2 — Formato y Sistema")));
    }

    // ── Página 2 — Prohibidos ─────────────────────────────────────────────────

    private static void openPage2(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8119);
        GuiHelper.addBorder(inv, class_1802.field_8739);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8077, "§d§l🚫 Prohibidos — 2v2",
                "§7Página §e2§7/2 — §dIndependientes de Singles y Dobles"));

        // Pokémon baneados — una columna por slot (4 slots de Pokémon)
        List<String> pkList = new ArrayList<>(AdminConfig.twovtwoBannedPokemon);
        // The set is copied into a new list before sorting, so the configured collection itself is
        // not reordered; plain String order is case-sensitive and puts uppercase letters before
        // lowercase ones.
        pkList.sort(String::compareTo);
        int total = pkList.size();
        // Splits the names into four columns, rounding the size up: 10 names give perSlot 3 and
        // slices [0,3), [3,6), [6,9), [9,10); 0 names give perSlot 0 and four empty slices.
        int perSlot = (int) Math.ceil(total / 4.0);
        int[] pkSlots = {10, 12, 14, 16};
        for (int col = 0; col < 4; col++) {
            int from = col * perSlot;
            int to   = Math.min(from + perSlot, total);
            // The guard matters when names run out before the last column: with 5 names perSlot is
            // 2, so column 3 gets from 6 and to 5, and subList would throw for from greater than
            // to; such columns get an empty list instead.
            List<String> slice = from < total ? pkList.subList(from, to) : List.of();
            List<String> lore = new ArrayList<>();
            // Every column shows the overall total and its part number, even when its own slice is
            // empty.
            lore.add("§8Total: " + total + " — Parte " + (col + 1) + "/4");
            lore.add(" ");
            for (String s : slice) lore.add("§7• §f" + s);
            inv.method_5447(pkSlots[col], GuiHelper.item(class_1802.field_8077,
                    "§c§l🚫 Pokémon Prohibidos — " + (col + 1) + "/4",
                    lore.toArray(new String[0])));
        }
        // Slots 11, 13 and 15 sit between the four columns and get filler items with no visible
        // name text.
        inv.method_5447(11, GuiHelper.item(class_1802.field_8119, "§r"));
        inv.method_5447(13, GuiHelper.item(class_1802.field_8119, "§r"));
        inv.method_5447(15, GuiHelper.item(class_1802.field_8119, "§r"));

        // Habilidades baneadas
        List<String> abList = new ArrayList<>(AdminConfig.twovtwoBannedAbilities);
        // Abilities are not split across columns: one item carries every name, so its lore grows
        // by one line per banned ability after the total and a blank line.
        abList.sort(String::compareTo);
        List<String> abLore = new ArrayList<>();
        abLore.add("§8Total: " + abList.size()); abLore.add(" ");
        abList.forEach(a -> abLore.add("§7• §f" + a));
        inv.method_5447(20, GuiHelper.item(class_1802.field_8529,
                "§c§l🚫 Habilidades Prohibidas (" + abList.size() + ")", abLore.toArray(new String[0])));

        // Movimientos baneados
        List<String> mvList = new ArrayList<>(AdminConfig.twovtwoBannedMoves);
        // Moves follow the same copy, sort and single-item pattern as abilities.
        mvList.sort(String::compareTo);
        List<String> mvLore = new ArrayList<>();
        mvLore.add("§8Total: " + mvList.size()); mvLore.add(" ");
        mvList.forEach(m -> mvLore.add("§7• §f" + m));
        inv.method_5447(24, GuiHelper.item(class_1802.field_8407,
                "§c§l🚫 Movimientos Prohibidos (" + mvList.size() + ")", mvLore.toArray(new String[0])));

        // Aviso equipo
        inv.method_5447(22, GuiHelper.item(class_1802.field_8793, "§c§l⚠ Importante",
                "§7Aplica a §fcada jugador§7 del equipo.",
                "§dListas independientes de Singles y Dobles."));

        // Ítems especiales prohibidos
        inv.method_5447(29, GuiHelper.item(class_1802.field_8557, "§c§l🚫 Objetos Prohibidos",
                "§7• §fQuick Claw",
                "§7• §fObjetos duplicados en el equipo"));

        // Equipo permitido
        inv.method_5447(33, GuiHelper.item(class_1802.field_8255, "§a§l✔ Permitido",
                "§7• §fTodos los Pokémon no listados",
                "§7• §f1 objeto por Pokémon (sin duplicar)"));

        // Navegación
        inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§e« Anterior", "§7Pág. 1 — Formato"));
        // Page 2 has a previous arrow at 45 but nothing at 53, since it is the last page.
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú 2v2"));

        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "twovtwo_reglas:2"),
                class_2561.method_43470("§d§l🚫 2v2 — Prohibidos")));
    }
}
