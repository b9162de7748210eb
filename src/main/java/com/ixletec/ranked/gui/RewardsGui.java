package com.ixletec.ranked.gui;

import com.ixletec.ranked.util.GuiHelper;

import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Read-only singles rewards viewer: five pages, one per shop rank (Trainer to Mythical), tagged
 * "rewards:" plus the page number. The page itself is built by RewardsPages.
 */
public class RewardsGui {

    public static void open(class_3222 player) {
        // Page 1 is shop rank 0, Trainer.
        open(player, 1);
    }

    /**
     * Page is clamped to 1..5, so any out-of-range value still opens a valid page.
     */
    public static void open(class_3222 player, int page) {
        page = Math.max(1, Math.min(5, page)); // 5 páginas
        // A null modeNote leaves the info item without a mode line or spacer.
        RewardsPages.open(player, page, "rewards:", "§6", "Ranked",
                class_1802.field_8761, GuiHelper.backButton(), null);
    }
}
