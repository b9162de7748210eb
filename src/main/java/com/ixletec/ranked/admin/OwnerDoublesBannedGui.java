/*
 * Doubles counterpart of the singles ban-list menu. It has the same tab row, add and remove
 * buttons, and twenty-per-page sorted listing. It is driven by the doublesBanned sets in
 * AdminConfig and opens with an OwnerScreenHandler id prefixed owner_doubles_banned. getDoublesSet
 * picks the live set for a category string and getCategoryName supplies the window title, and both
 * default to Pokémon for unrecognised input.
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

public class OwnerDoublesBannedGui {

    private static final Map<UUID, Integer> pages = new HashMap<>();

    public static void open(class_3222 player) {
        // Opens the Pokémon list at page 0.
        open(player, "pokemon", 0);
    }

    public static void open(class_3222 player, String category, int page) {
        pages.put(player.method_5667(), page);
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8879);

        // Each tab shows the size of its set. The selected tab gets a distinct icon, a bold colour
        // and a "Seleccionado" line; the other tabs get a plain icon and a click hint.
        inv.method_5447(10, GuiHelper.item(
                category.equals("pokemon") ? class_1802.field_8077 : class_1802.field_8871,
                (category.equals("pokemon") ? "§c§l" : "§7") + "🚫 Pokémon",
                "§7" + AdminConfig.doublesBannedPokemon.size() + " prohibidos",
                category.equals("pokemon") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        inv.method_5447(11, GuiHelper.item(
                category.equals("abilities") ? class_1802.field_8529 : class_1802.field_8871,
                (category.equals("abilities") ? "§9§l" : "§7") + "🚫 Habilidades",
                "§7" + AdminConfig.doublesBannedAbilities.size() + " prohibidas",
                category.equals("abilities") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        inv.method_5447(12, GuiHelper.item(
                category.equals("moves") ? class_1802.field_8407 : class_1802.field_8871,
                (category.equals("moves") ? "§e§l" : "§7") + "🚫 Movimientos",
                "§7" + AdminConfig.doublesBannedMoves.size() + " prohibidos",
                category.equals("moves") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        inv.method_5447(14, GuiHelper.item(class_1802.field_8131,
                "§a§l+ AÑADIR a lista", "§7Se abrirá una señal.",
                "§7Escribe el nombre exacto", "§7del Pokémon/habilidad/movimiento",
                "§7y presiona §fListo"));

        inv.method_5447(16, GuiHelper.item(class_1802.field_8264,
                "§c§l- QUITAR de lista", "§7Se abrirá una señal.",
                "§7Escribe el nombre exacto", "§7para quitar de la lista prohibida"));

        // The sorting happens on a copied list, so the live AdminConfig set itself is left
        // unchanged here.
        Set<String> currentSet = getDoublesSet(category);
        List<String> sorted = new ArrayList<>(currentSet);
        sorted.sort(String::compareTo);

        // An empty set still yields one page: max(1, ceil(0/20.0)) = 1, so safePage becomes 0 and
        // only the controls are shown.
        int totalPages = Math.max(1, (int) Math.ceil(sorted.size() / 20.0));
        // For example, 41 entries give 3 pages, and a request for page 7 is clamped to index 2,
        // which shows only entry index 40 in slot 19.
        int safePage = Math.min(page, totalPages - 1);
        int start = safePage * 20;

        int[] listSlots = {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
        for (int i = 0; i < listSlots.length; i++) {
            int idx = start + i;
            // On a partial page, slots beyond the last entry are left with the background item.
            if (idx < sorted.size()) {
                String entry = sorted.get(idx);
                inv.method_5447(listSlots[i], GuiHelper.item(
                        class_1802.field_8407, "§f" + entry,
                        "§c▶ Clic para quitar de la lista"));
            }
        }

        if (safePage > 0) inv.method_5447(45, GuiHelper.item(class_1802.field_8107,
                "§7◀ Anterior", "§7Página " + safePage + "/" + totalPages));
        // The back button sits between the arrows at slot 49, and the page info at slot 47 shows
        // safePage + 1 out of totalPages.
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver al Owner Panel"));
        if (safePage < totalPages - 1) inv.method_5447(53, GuiHelper.item(class_1802.field_8107,
                "§7Siguiente ▶", "§7Página " + (safePage + 2) + "/" + totalPages));
        inv.method_5447(47, GuiHelper.item(class_1802.field_8895,
                "§7Página §f" + (safePage + 1) + "§7/§f" + totalPages,
                "§7Total: §f" + sorted.size() + " entradas"));

        // The id encodes the clamped page, for example owner_doubles_banned:abilities:0, so the
        // handler's id matches what is displayed.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_doubles_banned:" + category + ":" + safePage),
                class_2561.method_43470("§b§l🚫 Prohibidos — Dobles — " + getCategoryName(category))));
    }

    /**
     * Returns the AdminConfig set object directly; anything other than abilities or moves,
     * including a misspelling, maps to the Pokémon set.
     */
    public static Set<String> getDoublesSet(String category) {
        return switch (category) {
            case "abilities" -> AdminConfig.doublesBannedAbilities;
            case "moves" -> AdminConfig.doublesBannedMoves;
            default -> AdminConfig.doublesBannedPokemon;
        };
    }

    /**
     * Uses the same mapping as getCategoryName in the singles ban menu.
     */
    public static String getCategoryName(String cat) {
        return switch (cat) {
            case "abilities" -> "Habilidades";
            case "moves" -> "Movimientos";
            default -> "Pokémon";
        };
    }
}
