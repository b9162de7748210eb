/*
 * Handles clicks on a six-row menu and sends each one to a menu or queue action instead of moving
 * items. The action is chosen by the guiType string fixed at construction. method_7593 filters
 * each click and calls sp.method_7346(). It then matches guiType either exactly or as a prefix
 * with a page number, and the chosen branch passes its work to the executor from sp.method_5682().
 * Paged types read their current page from guiType itself, so this string is the only state each
 * instance holds.
 */
package com.ixletec.ranked.util;

import com.ixletec.ranked.gui.DoublesHistoryGui;
import com.ixletec.ranked.gui.DoublesMenuGui;
import com.ixletec.ranked.gui.DoublesProfileGui;
import com.ixletec.ranked.gui.DoublesQueueGui;
import com.ixletec.ranked.gui.DoublesRewardsGui;
import com.ixletec.ranked.gui.DoublesRulesGui;
import com.ixletec.ranked.gui.DoublesTopGui;
import com.ixletec.ranked.gui.HistoryGui;
import com.ixletec.ranked.gui.MainMenuGui;
import com.ixletec.ranked.gui.ModeSelectorGui;
import com.ixletec.ranked.gui.MyProfileGui;
import com.ixletec.ranked.gui.QueueGui;
import com.ixletec.ranked.gui.RewardsGui;
import com.ixletec.ranked.gui.RulesGui;
import com.ixletec.ranked.gui.SecretGui;
import com.ixletec.ranked.gui.TopGui;
import com.ixletec.ranked.gui.TwoVTwoHistoryGui;
import com.ixletec.ranked.gui.TwoVTwoMenuGui;
import com.ixletec.ranked.gui.TwoVTwoProfileGui;
import com.ixletec.ranked.gui.TwoVTwoRewardsGui;
import com.ixletec.ranked.gui.TwoVTwoRulesGui;
import com.ixletec.ranked.gui.TwoVTwoTopGui;
import com.ixletec.ranked.gui.ValidationGui;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;
import com.ixletec.ranked.validator.TeamValidator;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

public class LockedScreenHandler extends class_1707 {
    /**
     * Either an exact key such as "main" or "cola", or a prefix with a number such as "top:2",
     * which the default branch of method_7593 parses.
     */
    private final String guiType;

    public LockedScreenHandler(int syncId, class_1661 playerInventory, class_1277 inventory, String guiType) {
        // The 6 given to the superclass pairs with the 0–53 slot bound checked in method_7593.
        super(class_3917.field_17327, syncId, playerInventory, inventory, 6);
        this.guiType = guiType;
    }

    /**
     * super.method_7593 is never called, so no click reaches the base click handling. The only
     * effects of a click are the navigation and queue actions dispatched below.
     */
    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (!(player instanceof class_3222 sp)) return;
        // Only slots 0–53 of this menu get through; any other index is dropped here.
        if (slotIndex < 0 || slotIndex >= 54) return;
        // Clicks of any class_1713 value other than these two are ignored before method_7346 runs.
        if (actionType != class_1713.field_7790 && actionType != class_1713.field_7794) return;
        // This runs on every click that gets past the three checks above, even one on a slot with
        // no action.
        sp.method_7346();

        switch (guiType) {
            case "main" -> handleMain(sp, slotIndex);
            case "doubles_menu" -> handleDoublesMenu(sp, slotIndex);
            case "doubles_cola" -> handleDoublesCola(sp, slotIndex);
            case "twovtwo_menu" -> handleTwoVTwoMenu(sp, slotIndex);
            // Submenus of this kind react only to slot 49, which goes back to their mode's menu.
            case "doubles_sub" -> { if (slotIndex == 49) sp.method_5682().execute(() -> DoublesMenuGui.open(sp)); }
            case "twovtwo_sub" -> { if (slotIndex == 49) sp.method_5682().execute(() -> TwoVTwoMenuGui.open(sp)); }
            case "cola" -> handleCola(sp, slotIndex);
            case "validacion" -> handleValidacion(sp, slotIndex);
            case "mode_selector" -> handleModeSelector(sp, slotIndex);
            default -> {
                // For a prefixed type, the text after the colon must be a decimal page number, or
                // parseInt throws before anything is scheduled.
                if (guiType.startsWith("doubles_reglas:")) {
                    int p = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        // In all paged types slot 49 goes back, slot 45 goes to the previous page,
                        // and slot 53 goes to the next page. Here the page stays within 1–2: on
                        // page 2 a click on 53 does nothing, and on page 1 a click on 45 does
                        // nothing.
                        if (slotIndex == 49) DoublesMenuGui.open(sp);
                        else if (slotIndex == 45 && p > 1) DoublesRulesGui.open(sp, p - 1);
                        else if (slotIndex == 53 && p < 2) DoublesRulesGui.open(sp, p + 1);
                    });
                }
                else if (guiType.startsWith("twovtwo_reglas:")) {
                    int p = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) TwoVTwoMenuGui.open(sp);
                        else if (slotIndex == 45 && p > 1) TwoVTwoRulesGui.open(sp, p - 1);
                        else if (slotIndex == 53 && p < 2) TwoVTwoRulesGui.open(sp, p + 1);
                    });
                }
                else if (guiType.startsWith("doubles_top:")) {
                    int p = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) DoublesMenuGui.open(sp);
                        else if (slotIndex == 45 && p > 1) DoublesTopGui.open(sp, p - 1);
                        else if (slotIndex == 53 && p < 2) DoublesTopGui.open(sp, p + 1);
                    });
                }
                else if (guiType.startsWith("twovtwo_top:")) {
                    int p = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) TwoVTwoMenuGui.open(sp);
                        else if (slotIndex == 45 && p > 1) TwoVTwoTopGui.open(sp, p - 1);
                        else if (slotIndex == 53 && p < 2) TwoVTwoTopGui.open(sp, p + 1);
                    });
                }
                else if (guiType.startsWith("top:")) {
                    int currentPage = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) MainMenuGui.open(sp);
                        else if (slotIndex == 45 && currentPage > 1) TopGui.open(sp, currentPage - 1);
                        else if (slotIndex == 53 && currentPage < 2) TopGui.open(sp, currentPage + 1);
                    });
                }
                else if (guiType.startsWith("reglas:")) {
                    int currentPage = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) MainMenuGui.open(sp);
                        else if (slotIndex == 45 && currentPage > 1) RulesGui.open(sp, currentPage - 1);
                        else if (slotIndex == 53 && currentPage < 2) RulesGui.open(sp, currentPage + 1);
                    });
                }
                else if (guiType.startsWith("doubles_rewards:")) {
                    int currentPage = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) DoublesMenuGui.open(sp);
                        else if (slotIndex == 45 && currentPage > 1) DoublesRewardsGui.open(sp, currentPage - 1);
                        else if (slotIndex == 53 && currentPage < 5) DoublesRewardsGui.open(sp, currentPage + 1);
                        else if (slotIndex == 1) DoublesRewardsGui.open(sp, 1);
                        else if (slotIndex == 2) DoublesRewardsGui.open(sp, 2);
                        else if (slotIndex == 3) DoublesRewardsGui.open(sp, 3);
                        else if (slotIndex == 5) DoublesRewardsGui.open(sp, 4);
                        else if (slotIndex == 6) DoublesRewardsGui.open(sp, 5);
                    });
                }
                else if (guiType.startsWith("twovtwo_rewards:")) {
                    int currentPage = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) TwoVTwoMenuGui.open(sp);
                        else if (slotIndex == 45 && currentPage > 1) TwoVTwoRewardsGui.open(sp, currentPage - 1);
                        else if (slotIndex == 53 && currentPage < 5) TwoVTwoRewardsGui.open(sp, currentPage + 1);
                        else if (slotIndex == 1) TwoVTwoRewardsGui.open(sp, 1);
                        else if (slotIndex == 2) TwoVTwoRewardsGui.open(sp, 2);
                        else if (slotIndex == 3) TwoVTwoRewardsGui.open(sp, 3);
                        else if (slotIndex == 5) TwoVTwoRewardsGui.open(sp, 4);
                        else if (slotIndex == 6) TwoVTwoRewardsGui.open(sp, 5);
                    });
                }
                else if (guiType.startsWith("rewards:")) {
                    int currentPage = Integer.parseInt(guiType.split(":")[1]);
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 49) MainMenuGui.open(sp);
                        else if (slotIndex == 45 && currentPage > 1) RewardsGui.open(sp, currentPage - 1);
                        else if (slotIndex == 53 && currentPage < 5) RewardsGui.open(sp, currentPage + 1);
                        else if (slotIndex == 1) RewardsGui.open(sp, 1);
                        else if (slotIndex == 2) RewardsGui.open(sp, 2);
                        else if (slotIndex == 3) RewardsGui.open(sp, 3);
                        else if (slotIndex == 5) RewardsGui.open(sp, 4);
                        else if (slotIndex == 6) RewardsGui.open(sp, 5);
                    });
                }
                else if (guiType.equals("secret:main")) {
                    sp.method_5682().execute(() -> {
                        if (slotIndex == 22) SecretGui.openTeraSelector(sp);
                        if (slotIndex == 24) SecretGui.giveBundle(sp);
                    });
                }
                else if (guiType.equals("secret:tera")) {
                    sp.method_5682().execute(() -> {
                        // The return ends only this scheduled task, so a click on slot 45 never
                        // reaches the type lookup.
                        if (slotIndex == 45) { SecretGui.open(sp); return; }
                        // The 19 mapped slots are 10–16, 19–25, 28–31 and 33. Every other slot,
                        // such as 17, 18 or 32, gives null and has no effect.
                        String tera = switch (slotIndex) {
                            case 10 -> "normal"; case 11 -> "fire"; case 12 -> "water";
                            case 13 -> "grass"; case 14 -> "electric"; case 15 -> "ice";
                            case 16 -> "fighting"; case 19 -> "poison"; case 20 -> "ground";
                            case 21 -> "flying"; case 22 -> "psychic"; case 23 -> "bug";
                            case 24 -> "rock"; case 25 -> "ghost"; case 28 -> "dragon";
                            case 29 -> "dark"; case 30 -> "steel"; case 31 -> "fairy";
                            case 33 -> "stellar"; default -> null;
                        };
                        if (tera != null) SecretGui.applyWithTera(sp, tera);
                    });
                }
                else if (slotIndex == 49) sp.method_5682().execute(() -> MainMenuGui.open(sp));
            }
        }
    }

    /**
     * Slot 20 opens the main menu, 24 the doubles menu and 31 the 2v2 menu. Other slots do
     * nothing.
     */
    private void handleModeSelector(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                case 20 -> MainMenuGui.open(sp);
                case 24 -> DoublesMenuGui.open(sp);
                case 31 -> TwoVTwoMenuGui.open(sp);
            }
        });
    }

    private void handleDoublesMenu(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                case 19 -> DoublesProfileGui.open(sp);
                case 21 -> DoublesTopGui.open(sp);
                case 23 -> DoublesQueueGui.open(sp);
                case 25 -> DoublesRulesGui.open(sp);
                case 37 -> DoublesHistoryGui.open(sp);
                case 43 -> DoublesRewardsGui.open(sp);
                case 49 -> ModeSelectorGui.open(sp);
            }
        });
    }

    /**
     * Slot 22 is a toggle: a queued player leaves the queue, while anyone else is checked against
     * the "doubles" rules first. Slot 24 always calls leaveQueue.
     */
    private void handleDoublesCola(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                case 22 -> {
                    if (DoublesMatchmakingManager.isInQueue(sp.method_5667())) { DoublesMatchmakingManager.leaveQueue(sp); return; }
                    TeamValidator.ValidationResult r = TeamValidator.validateForMode(sp, "doubles");
                    // A failed check prints one header line and then each error on its own line,
                    // and the player is not queued.
                    if (!r.valid()) {
                        sp.method_7353(class_2561.method_43470("§c§l✘ Equipo inválido para Dobles:"), false);
                        r.errors().forEach(e -> sp.method_7353(class_2561.method_43470(e), false));
                    } else {
                        DoublesMatchmakingManager.joinQueue(sp);
                    }
                }
                case 24 -> DoublesMatchmakingManager.leaveQueue(sp);
                case 49 -> DoublesMenuGui.open(sp);
            }
        });
    }

    private void handleTwoVTwoMenu(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                case 19 -> TwoVTwoProfileGui.open(sp);
                case 21 -> TwoVTwoTopGui.open(sp);
                // Unlike doubles, this toggle joins without any TeamValidator check. The menu is
                // reopened after either branch.
                case 23 -> {
                    if (TwoVTwoMatchmakingManager.isInQueue(sp.method_5667()))
                        TwoVTwoMatchmakingManager.leaveQueue(sp);
                    else TwoVTwoMatchmakingManager.joinQueue(sp);
                    TwoVTwoMenuGui.open(sp);
                }
                case 25 -> TwoVTwoRulesGui.open(sp);
                case 37 -> TwoVTwoHistoryGui.open(sp);
                case 43 -> TwoVTwoRewardsGui.open(sp);
                case 49 -> ModeSelectorGui.open(sp);
            }
        });
    }

    /**
     * Uses the same slot layout as the doubles and 2v2 menus, so slot 49 leads to the mode
     * selector here too.
     */
    private void handleMain(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                case 19 -> MyProfileGui.open(sp);
                case 21 -> TopGui.open(sp);
                case 23 -> QueueGui.open(sp);
                case 25 -> RulesGui.open(sp);
                case 37 -> HistoryGui.open(sp);
                case 43 -> RewardsGui.open(sp);
                case 49 -> ModeSelectorGui.open(sp);
            }
        });
    }

    private void handleCola(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                // Joining the main queue goes through ValidationGui first rather than calling
                // MatchmakingManager directly.
                case 22 -> ValidationGui.open(sp);
                // Sends the leave message whatever the outcome of leaveQueue.
                case 24 -> { MatchmakingManager.leaveQueue(sp);
                    sp.method_7353(class_2561.method_43470("§c✘ Saliste de la cola ranked."), false); }
                case 49 -> MainMenuGui.open(sp);
            }
        });
    }

    /**
     * Only slots 37 and 43 react; 37 returns to QueueGui.
     */
    private void handleValidacion(class_3222 sp, int slot) {
        sp.method_5682().execute(() -> {
            switch (slot) {
                case 37 -> QueueGui.open(sp);
                case 43 -> MainMenuGui.open(sp);
            }
        });
    }

    /**
     * Returns class_1799.field_8037 for every slot and changes neither inventory.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    /**
     * Returns true for any player.
     */
    @Override public boolean method_7597(class_1657 player) { return true; }
}
