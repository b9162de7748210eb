/*
 * Renders the paginated singles ban lists. A tab row highlights one of three categories (Pokémon,
 * abilities, moves), with add and remove buttons beside it. The selected AdminConfig set is sorted
 * and shown twenty names per page, with previous, back, page-info and next controls. The category
 * and the clamped page are written into the OwnerScreenHandler id, so the handler receives which
 * list and which page are on screen. getSet and getCategoryName map the category string to the
 * live set and its title, and both fall back to Pokémon for any other value.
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

public class OwnerBannedGui {

    private static final Map<UUID, Integer> pages = new HashMap<>();

    /**
     * Default entry point: the Pokémon category, first page.
     */
    public static void open(class_3222 player) {
        open(player, "pokemon", 0);
    }

    public static void open(class_3222 player, String category, int page) {
        pages.put(player.method_5667(), page);
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8879);

        // Categorías en fila 1
        inv.method_5447(10, GuiHelper.item(
                category.equals("pokemon") ? class_1802.field_8077 : class_1802.field_8871,
                (category.equals("pokemon") ? "§c§l" : "§7") + "🚫 Pokémon",
                "§7" + AdminConfig.bannedPokemon.size() + " prohibidos",
                category.equals("pokemon") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        inv.method_5447(11, GuiHelper.item(
                category.equals("abilities") ? class_1802.field_8529 : class_1802.field_8871,
                (category.equals("abilities") ? "§9§l" : "§7") + "🚫 Habilidades",
                "§7" + AdminConfig.bannedAbilities.size() + " prohibidas",
                category.equals("abilities") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        inv.method_5447(12, GuiHelper.item(
                category.equals("moves") ? class_1802.field_8407 : class_1802.field_8871,
                (category.equals("moves") ? "§e§l" : "§7") + "🚫 Movimientos",
                "§7" + AdminConfig.bannedMoves.size() + " prohibidos",
                category.equals("moves") ? "§a◀ Seleccionado" : "§e▶ Clic para ver"));

        // Botón añadir
        inv.method_5447(14, GuiHelper.item(class_1802.field_8131,
                "§a§l+ AÑADIR a lista",
                "§7Se abrirá una señal.",
                "§7Escribe el nombre exacto",
                "§7del Pokémon/habilidad/movimiento",
                "§7y presiona §fListo"));

        // Botón quitar
        inv.method_5447(16, GuiHelper.item(class_1802.field_8264,
                "§c§l- QUITAR de lista",
                "§7Se abrirá una señal.",
                "§7Escribe el nombre exacto",
                "§7para quitar de la lista prohibida"));

        // Lista paginada — filas 2-4
        Set<String> currentSet = getSet(category);
        // Copying into a list and sorting it alphabetically gives a fixed order, so a given page
        // shows the same names each time it is opened while the set is unchanged.
        List<String> sorted = new ArrayList<>(currentSet);
        sorted.sort(String::compareTo);

        // There is at least one page even for an empty set; for example, 45 entries give
        // ceil(45/20.0) = 3 pages.
        int totalPages = Math.max(1, (int) Math.ceil(sorted.size() / 20.0));
        // A page beyond the end is clamped to the last page: with 3 pages, a request for page 5
        // becomes 2, so start = 40 and the slots show entries 40 to 44.
        int safePage = Math.min(page, totalPages - 1);
        int start = safePage * 20;

        // Twenty consecutive slots, 19 through 38, hold one page; the page size of 20 used in the
        // arithmetic above matches this length.
        int[] listSlots = {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
        for (int i = 0; i < listSlots.length; i++) {
            int idx = start + i;
            // On a partial last page, slots past the end of the list keep the background item.
            if (idx < sorted.size()) {
                String entry = sorted.get(idx);
                inv.method_5447(listSlots[i], GuiHelper.item(
                        class_1802.field_8407,
                        "§f" + entry,
                        "§c▶ Clic para quitar de la lista"));
            }
        }

        // Paginación
        if (safePage > 0) inv.method_5447(45, GuiHelper.item(class_1802.field_8107,
                "§7◀ Anterior", "§7Página " + safePage + "/" + totalPages));
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver al Owner Panel"));
        // The previous arrow (slot 45) and next arrow (slot 53) appear only when such a page
        // exists. Labels are 1-based, so safePage 0 of 3 shows Page 1/3 and the next arrow reads
        // Page 2/3.
        if (safePage < totalPages - 1) inv.method_5447(53, GuiHelper.item(class_1802.field_8107,
                "§7Siguiente ▶", "§7Página " + (safePage + 2) + "/" + totalPages));
        inv.method_5447(47, GuiHelper.item(class_1802.field_8895,
                "§7Página §f" + (safePage + 1) + "§7/§f" + totalPages,
                "§7Total: §f" + sorted.size() + " entradas"));

        // The id carries safePage rather than the raw requested page, for example
        // owner_banned:moves:2.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_banned:" + category + ":" + safePage),
                class_2561.method_43470("§c§l🚫 Listas de Prohibidos — " + getCategoryName(category))));
    }

    /**
     * Returns the AdminConfig set object itself, so changes made through it alter the ban list
     * directly; an unrecognised category gets the Pokémon set.
     */
    public static Set<String> getSet(String category) {
        return switch (category) {
            case "abilities" -> AdminConfig.bannedAbilities;
            case "moves" -> AdminConfig.bannedMoves;
            default -> AdminConfig.bannedPokemon;
        };
    }

    /**
     * Supplies the window title suffix, with the same fallback to Pokémon as getSet.
     */
    public static String getCategoryName(String cat) {
        return switch (cat) {
            case "abilities" -> "Habilidades";
            case "moves" -> "Movimientos";
            default -> "Pokémon";
        };
    }
}
