package com.ixletec.ranked.gui;

import com.ixletec.ranked.util.GuiHelper;

import net.minecraft.class_1802;
import net.minecraft.class_3222;

/**
 * Read-only 2v2 rewards viewer, tagged "twovtwo_rewards:" plus the page number. 2v2 has no reward
 * settings of its own, so the five pages show the singles ones in the 2v2 colours.
 */
public class TwoVTwoRewardsGui {

    /**
     * Opening with no page shows page 1.
     */
    public static void open(class_3222 player) { open(player, 1); }

    /**
     * Page is clamped to 1..5, so any out-of-range value still opens a valid page.
     */
    public static void open(class_3222 player, int page) {
        // Out-of-range pages are clamped: 0 or a negative number opens page 1, and 9 opens page 5.
        page = Math.max(1, Math.min(5, page));
        RewardsPages.open(player, page, "twovtwo_rewards:", "§d", "2v2",
                class_1802.field_8739,
                GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú 2v2"),
                "§d2v2 usa la misma configuración que Singles.");
    }
}
