/*
 * Builds a paged editor for one of three 2v2 ban lists held in AdminConfig (Pokémon, abilities or
 * moves) and opens it for a player. The category string picks the highlighted tab and, through
 * getTwoVTwoSet, the set whose entries are sorted and shown twenty per page. The requested page is
 * recorded per player in pages. It is then clamped into range before it is used for the listing
 * and written into the handler tag together with the category.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * GUI de listas de prohibidos independiente para el modo 2v2.
 */
public class OwnerTwoVTwoBannedGui {

    /**
     * Keyed by player UUID, this holds the page number passed to that player's last open call,
     * before clamping.
     */
    private static final Map<UUID, Integer> pages = new HashMap<>();

    /** Abre la categoría de Pokémon en la primera página. */
    public static void open(class_3222 player) {
        open(player, "pokemon", 0);
    }

    /** Abre el panel del tipo dado, página dada. */
    public static void open(class_3222 player, String category, int page) {
        pages.put(player.method_5667(), page);
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8879);

        // Tabs de categoría
        inv.method_5447(10, GuiHelper.item(category.equals("pokemon")   ? class_1802.field_8077 : class_1802.field_8871,
                (category.equals("pokemon")   ? "§c§l" : "§7") + "🚫 Pokémon",
                "§7" + AdminConfig.twovtwoBannedPokemon.size() + " prohibidos",
                category.equals("pokemon") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));
        // Only the tab whose key equals category gets its own item and coloured name; an unknown
        // category leaves all three tabs unselected, while the listing falls back to the Pokémon
        // set.
        inv.method_5447(11, GuiHelper.item(category.equals("abilities") ? class_1802.field_8529 : class_1802.field_8871,
                (category.equals("abilities") ? "§9§l" : "§7") + "🚫 Habilidades",
                "§7" + AdminConfig.twovtwoBannedAbilities.size() + " prohibidas",
                category.equals("abilities") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));
        inv.method_5447(12, GuiHelper.item(category.equals("moves")     ? class_1802.field_8407 : class_1802.field_8871,
                (category.equals("moves")     ? "§e§l" : "§7") + "🚫 Movimientos",
                "§7" + AdminConfig.twovtwoBannedMoves.size() + " prohibidos",
                category.equals("moves") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        // Añadir a lista 2v2
        inv.method_5447(14, GuiHelper.item(class_1802.field_8131,
                "§a§l+ AÑADIR a lista",
                "§7Se abrirá una señal.",
                "§7Escribe el nombre exacto",
                "§7del Pokémon/habilidad/movimiento",
                "§7y presiona §fListo"));

        // Quitar de lista 2v2
        inv.method_5447(16, GuiHelper.item(class_1802.field_8264,
                "§c§l- QUITAR de lista",
                "§7Se abrirá una señal.",
                "§7Escribe el nombre exacto",
                "§7para quitar de la lista prohibida"));

        // Lista actual 2v2
        Set<String> currentSet = getTwoVTwoSet(category);
        List<String> sorted = new ArrayList<>(currentSet);
        // String.compareTo orders case-sensitively, so names starting with an uppercase letter
        // come before lowercase ones.
        sorted.sort(String::compareTo);

        int PAGE_SIZE = 20;
        // There is at least one page even when the set is empty; for 45 entries, ceil(45 / 20.0)
        // gives 3 pages.
        int totalPages = Math.max(1, (int) Math.ceil(sorted.size() / (double) PAGE_SIZE));
        // Pages past the end snap to the last one: asking for page 5 of 3 gives safePage 2 and
        // start 40, so slots 19 to 23 show entries 40 to 44. The page must not be negative, since
        // the clamp keeps it and get then receives a negative index.
        int safePage = Math.min(page, totalPages - 1);
        int start = safePage * PAGE_SIZE;
        // Twenty slots, one per entry on a page, matching PAGE_SIZE.
        int[] listSlots = {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};

        for (int i = 0; i < listSlots.length; i++) {
            int idx = start + i;
            if (idx < sorted.size()) {
                String entry = sorted.get(idx);
                inv.method_5447(listSlots[i], GuiHelper.item(class_1802.field_8407,
                        "§f" + entry,
                        "§c▶ Clic para quitar de la lista"));
            }
        }

        // Navigation labels are 1-based and name the page they lead to. On safePage 2 of 3, the
        // previous button reads 2/3, and the next button is hidden because safePage equals
        // totalPages - 1.
        if (safePage > 0) inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§7◀ Anterior", "§7Página " + safePage + "/" + totalPages));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver al Owner Panel"));
        if (safePage < totalPages - 1) inv.method_5447(53, GuiHelper.item(class_1802.field_8107, "§7Siguiente ▶", "§7Página " + (safePage + 2) + "/" + totalPages));

        inv.method_5447(47, GuiHelper.item(class_1802.field_8895,
                "§7Página §f" + (safePage + 1) + "§7/§f" + totalPages,
                "§7Total: §f" + sorted.size() + " entradas"));

        // The handler id carries category and clamped page
        // so clicks act on the list as shown.
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new OwnerScreenHandler(syncId, playerInv, inv,
                        "owner_twovtwo_banned:" + category + ":" + safePage),
                class_2561.method_43470("§c§l🚫 Listas de Prohibidos — " + getCategoryName(category))));
    }

    /**
     * Returns the AdminConfig set itself, so changes made through it alter the configured list;
     * any value other than abilities or moves selects the Pokémon set.
     */
    public static Set<String> getTwoVTwoSet(String category) {
        return switch (category) {
            case "abilities" -> AdminConfig.twovtwoBannedAbilities;
            case "moves"     -> AdminConfig.twovtwoBannedMoves;
            default          -> AdminConfig.twovtwoBannedPokemon;
        };
    }

    public static String getCategoryName(String cat) {
        return switch (cat) {
            case "abilities" -> "Habilidades";
            case "moves"     -> "Movimientos";
            default          -> "Pokémon";
        };
    }
}
