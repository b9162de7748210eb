package com.ixletec.ranked.gui;

import com.ixletec.ranked.util.GuiHelper;

import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Read-only doubles rewards viewer, tagged "doubles_rewards:" plus the page number. Doubles has no
 * reward settings of its own, so the five pages show the singles ones in the doubles colours.
 */
public class DoublesRewardsGui {

    /**
     * Page 1 is shop rank 0, Trainer.
     */
    public static void open(class_3222 player) { open(player, 1); }

    /**
     * Page is clamped to 1..5, so any out-of-range value still opens a valid page.
     */
    public static void open(class_3222 player, int page) {
        page = Math.max(1, Math.min(5, page));
        // The "doubles_rewards:" tag sends page clicks back to this viewer, not to the singles
        // one.
        RewardsPages.open(player, page, "doubles_rewards:", "§b", "Dobles",
                class_1802.field_8085,
                GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"),
                "§bDobles usa la misma configuración que Singles.");
    }
}
