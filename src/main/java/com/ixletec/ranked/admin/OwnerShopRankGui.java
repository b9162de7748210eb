package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Owner menu for assigning a shop rank: pick a rank here, then type the player's name in chat.
 * The "owner_shoprank" id routes the clicks.
 */
public class OwnerShopRankGui {

    /**
     * Inventory slot per shop rank 0..4; the screen handler maps clicks back in the same order.
     */
    private static final int[] RANK_SLOTS = {19, 21, 23, 25, 28};
    /**
     * Same names as PlayerData.getShopRankName, indexed by shop rank.
     */
    private static final String[] RANK_NAMES = {
            "§7✦ Trainer", "§a✦ Trainer Plus+", "§b✦ Elite", "§d✦ Legendary", "§6✦ Mythical"};

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8085);

        // The chosen rank is applied to a name typed in chat afterwards, so nothing about the
        // target player is stored in this screen.
        inv.method_5447(4, GuiHelper.item(class_1802.field_8687,
                "§a§l🛒 Asignar Rango de Tienda",
                "§7Haz clic en un rango y luego",
                "§7escribe el nombre del jugador en el chat.",
                "§7Sirve para jugadores §fonline §7u §foffline§7."));

        // The bound 5 must equal the length of RANK_SLOTS and RANK_NAMES. Adding a rank means
        // changing all three, and the handler's slot order too.
        for (int i = 0; i < 5; i++) {
            inv.method_5447(RANK_SLOTS[i], GuiHelper.item(class_1802.field_8687,
                    RANK_NAMES[i],
                    // Rank 0 is the base rank, which gets no bonus rewards.
                    i == 0 ? "§7Rango base, sin recompensas bonus" : "§7Recompensas bonus de rango y temporada",
                    " ",
                    "§e▶ Clic y escribe el nombre",
                    "§e  del jugador en el chat"));
        }

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107,
                "§c« Volver", "§7Regresar al Owner Panel"));

        // The id has no rank in it. The handler tells the rank apart by which RANK_SLOTS entry was
        // clicked.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_shoprank"),
                class_2561.method_43470("§a§l🛒 Rango de Tienda")
        ));
    }
}
