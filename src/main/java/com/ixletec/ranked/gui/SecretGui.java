package com.ixletec.ranked.gui;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ixletec.ranked.CobbleMaiaRanked;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Secret screen reached through "/ranked ño", which the command only offers to one player name.
 * Clicks are resolved by LockedScreenHandler under the "secret:main" and "secret:tera" tags.
 */
public class SecretGui {

    /**
     * Tera ids in the order LockedScreenHandler maps them, slot by slot; the two arrays must stay
     * in step with its "secret:tera" switch.
     */
    private static final String[] TERA_TYPES = {
            "normal", "fire", "water", "grass", "electric", "ice", "fighting",
            "poison", "ground", "flying", "psychic", "bug", "rock", "ghost",
            "dragon", "dark", "steel", "fairy", "stellar"};
    /**
     * Display names for the tera ids. Index i of TERA_NAMES, TERA_TYPES and TERA_SLOTS describes
     * one button, so all three arrays must keep the same 19 entries.
     */
    private static final String[] TERA_NAMES = {
            "Normal", "Fuego", "Agua", "Planta", "Eléctrico", "Hielo", "Lucha",
            "Veneno", "Tierra", "Volador", "Psíquico", "Bicho", "Roca", "Fantasma",
            "Dragón", "Siniestro", "Acero", "Hada", "Astral"};
    /**
     * Slot 32 is skipped, so the last id, "stellar", sits on slot 33. A click handler that counts
     * slots by position would be off by one there.
     */
    private static final int[] TERA_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 33};

    /**
     * Builds a new 54-slot inventory on each call, so no screen shares its items with another
     * player or an earlier opening.
     */
    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8703);

        // Slot 4 only labels the screen and does not act.
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§d§l✦ Menú Secreto ✦",
                "§7Solo para ti."));

        // Slot 22 opens the tera selector and slot 24 gives the bundle; no other slot acts.
        inv.method_5447(22, GuiHelper.item(class_1802.field_8477,
                "§b§l💎 Teratipo",
                "§7Cambia el teratipo del primer",
                "§7Pokémon de tu equipo.",
                " ",
                "§e▶ Clic para elegir"));

        inv.method_5447(24, GuiHelper.item(class_1802.field_8106,
                "§6§l🎒 Saco",
                "§7Recibe un saco.",
                " ",
                "§e▶ Clic para recibir"));

        // The "secret:main" tag is the only thing LockedScreenHandler gets to decide what slots 22
        // and 24 do.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "secret:main"),
                class_2561.method_43470("§d§l✦ Menú Secreto ✦")));
    }

    public static void openTeraSelector(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8703);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l💎 Elige un Teratipo",
                "§7Se aplica al primer Pokémon de tu equipo."));

        // The loop is bounded by TERA_SLOTS.length alone. A shorter TERA_NAMES or TERA_TYPES array
        // would throw ArrayIndexOutOfBoundsException when the screen opens.
        for (int i = 0; i < TERA_SLOTS.length; i++) {
            inv.method_5447(TERA_SLOTS[i], GuiHelper.item(class_1802.field_8477,
                    "§b§lTera " + TERA_NAMES[i],
                    "§7Teratipo: §f" + TERA_TYPES[i],
                    " ",
                    "§e▶ Clic para aplicar"));
        }

        // Slot 45 goes back to the secret main screen.
        inv.method_5447(45, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú secreto"));

        // The "secret:tera" tag sends clicks on this screen to the tera switch rather than the
        // main-menu one.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "secret:tera"),
                class_2561.method_43470("§b§l💎 Teratipo")));
    }

    /**
     * Sets the tera type on the lead Pokémon, the first non-empty of the six party slots. Nothing
     * reopens after the click, so the chat line is the only feedback.
     */
    public static void applyWithTera(class_3222 player, String tera) {
        // Only slots 0 to 5 are read. The loop returns at the first Pokémon found, so at most one
        // Pokémon changes.
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon == null) continue;
            // The id goes to setTeraType exactly as received, and the chat line repeats that id
            // rather than the TERA_NAMES label.
            pokemon.setTeraType(tera);
            player.method_7353(class_2561.method_43470("§a✔ Teratipo de §f" + pokemon.getSpecies().getName()
                    + " §acambiado a §f" + tera + "§a."), false);
            return;
        }
        // This line is reached only when all six slots are empty.
        player.method_7353(class_2561.method_43470("§c✘ No tienes Pokémon en tu equipo."), false);
    }

    /**
     * Runs a vanilla give through the server's command source, the same way RewardManager runs
     * reward commands.
     */
    public static void giveBundle(class_3222 player) {
        // The target is the player's current name, taken from the player's profile.
        String cmd = "give " + player.method_5477().getString() + " minecraft:bundle 1";
        try {
            player.method_5682().method_3734().method_44252(
                    player.method_5682().method_3739().method_9217(), cmd);
            // The success line is sent only if the dispatch call returned without throwing.
            player.method_7353(class_2561.method_43470("§a✔ ¡Has recibido un saco!"), false);
        } catch (Exception e) {
            // On failure the player gets no message. Only the log records the command text and the
            // exception.
            CobbleMaiaRanked.LOGGER.error("Error ejecutando comando: " + cmd, e);
        }
    }
}
