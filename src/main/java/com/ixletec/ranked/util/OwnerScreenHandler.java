/*
 * Drives a six-row owner administration menu and the chat follow-up it starts. An accepted click
 * in slots 0–53 is deferred onto the executor from method_5682 and routed by handleClick on the
 * guiType string. Navigation slots reopen another owner menu, list slots edit config or stored
 * player and team records at once, and edit slots put a context string in the shared static
 * awaitingInput map and post a prompt. handleChatInput later removes that context for the same
 * player UUID, parses the typed text, writes AdminConfig and saves, then reopens the matching menu
 * or puts the context back so the next message retries.
 */
package com.ixletec.ranked.util;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.admin.OwnerArenasGui;
import com.ixletec.ranked.admin.OwnerBannedGui;
import com.ixletec.ranked.admin.OwnerDoublesArenasGui;
import com.ixletec.ranked.admin.OwnerDoublesBannedGui;
import com.ixletec.ranked.admin.OwnerDoublesGui;
import com.ixletec.ranked.admin.OwnerDoublesPlayersGui;
import com.ixletec.ranked.admin.OwnerMainGui;
import com.ixletec.ranked.admin.OwnerOwnersGui;
import com.ixletec.ranked.admin.OwnerPlayersGui;
import com.ixletec.ranked.admin.OwnerRewardsGui;
import com.ixletec.ranked.admin.OwnerSeasonGui;
import com.ixletec.ranked.admin.OwnerShopRankGui;
import com.ixletec.ranked.admin.OwnerToolsGui;
import com.ixletec.ranked.admin.OwnerTwoVTwoArenasGui;
import com.ixletec.ranked.admin.OwnerTwoVTwoBannedGui;
import com.ixletec.ranked.admin.OwnerTwoVTwoGui;
import com.ixletec.ranked.admin.OwnerTwoVTwoTeamsGui;
import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * One instance serves one menu screen, fixed by the guiType string given at construction. Screens
 * with state carry it inside that string, after colons ("owner_banned:moves:2", "owner_players:3")
 * or after underscores ("owner_rewards_elite_season"), and handleClick parses it back out on every
 * click.
 */
public class OwnerScreenHandler extends class_1707 {

    /**
     * Routing key for handleClick; it is never changed after construction, so moving to another
     * tab or page always means opening a new menu with a new guiType rather than mutating this
     * one.
     */
    private final String guiType;
    /**
     * Pending chat step per player UUID, shared by every instance and by the static
     * handleChatInput. Values are context strings such as "elo_win", "ban:moves:1", "arena_3",
     * "shoprank_2" or "reward_elite_rank_lider_elite_rank". A new put for the same player replaces
     * any earlier pending step, so only the most recent prompt is answered.
     */
    public static final Map<UUID, String> awaitingInput = new HashMap<>();

    public OwnerScreenHandler(int syncId, class_1661 playerInv,
                              class_1277 inv, String guiType) {
        // The final argument gives six rows, which is the 54-slot range (0–53) that method_7593
        // accepts; changing the row count without changing that bound would drop or misroute
        // clicks.
        super(class_3917.field_17327, syncId, playerInv, inv, 6);
        this.guiType = guiType;
    }

    /**
     * Both overrides return fixed values whatever the player or slot: method_7601 always yields
     * the constant field_8037, and method_7597 always answers true. All real click handling
     * happens in method_7593.
     */
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    @Override public boolean method_7597(class_1657 player) { return true; }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Only class_3222 players are handled; any other class_1657 is ignored, and the pattern
        // variable sp is what every later step works with.
        if (!(player instanceof class_3222 sp)) return;
        // Negative indexes and indexes from 54 upward are dropped here, so the slot numbers
        // reaching handleClick always fall inside the six container rows.
        if (slotIndex < 0 || slotIndex >= 54) return;
        // Only the two listed action types reach the menu logic; any other action type returns
        // before method_7346 or the deferred task, so nothing happens for it.
        if (actionType != class_1713.field_7790 && actionType != class_1713.field_7794) return;
        // method_7346 runs on the player before the task is queued, and the deferred handleClick
        // then usually opens a fresh menu or leaves a chat prompt pending.
        sp.method_7346();
        // The click is not handled inside this callback: handleClick is passed as a Runnable to
        // execute on the object from method_5682, so it runs later as a separate task, after
        // method_7346 has already been called.
        sp.method_5682().execute(() -> handleClick(sp, slotIndex));
    }

    /**
     * Tests guiType against each screen in turn and runs the first branch that matches; every
     * branch ends in a return. Exact names use equals, tabbed or paged screens use startsWith, and
     * the prefixes are distinct enough that, for example, "owner_doubles_players" never reaches
     * the "owner_players" branch. If no branch matches, the main menu opens.
     */
    private void handleClick(class_3222 sp, int slot) {

        // ── MAIN ─────────────────────────────────────────────────────────────
        if (guiType.equals("owner_main")) {
            // Slots 12 and 30 both open the season menu; any slot without a case reopens the main
            // menu, so a click on filler simply refreshes it.
            switch (slot) {
                // Toggles the global ranked flag, saves at once, reports the new state and reopens
                // the main menu so the updated toggle is shown.
                case 10 -> { AdminConfig.rankedEnabled = !AdminConfig.rankedEnabled; AdminConfig.save(); sp.method_7353(class_2561.method_43470("§aRanked " + (AdminConfig.rankedEnabled ? "§aactivado" : "§cdesactivado")), false); OwnerMainGui.open(sp); }
                case 12 -> OwnerSeasonGui.open(sp);
                case 14 -> OwnerBannedGui.open(sp);
                case 16 -> OwnerRewardsGui.open(sp);
                case 28 -> OwnerPlayersGui.open(sp);
                case 30 -> OwnerSeasonGui.open(sp);
                // Starts a two-step chat flow: the "elo_win" context is answered in
                // handleChatInput, which on success sets the context to "elo_loss" for a second
                // message. Both current values are shown first so the owner sees what is being
                // replaced.
                case 32 -> { awaitingInput.put(sp.method_5667(), "elo_win"); sp.method_7353(class_2561.method_43470("§e§l✏ ELO actual: §a+" + AdminConfig.eloWin + " §7victoria / §c-" + AdminConfig.eloLoss + " §7derrota"), false); sp.method_7353(class_2561.method_43470("§7Escribe el nuevo ELO de §avictoria §7(solo número):"), false); sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false); }
                case 34 -> OwnerOwnersGui.open(sp);
                case 36 -> OwnerArenasGui.open(sp);
                case 38 -> OwnerShopRankGui.open(sp);
                case 40 -> OwnerToolsGui.open(sp);
                case 41 -> OwnerDoublesGui.open(sp);
                case 43 -> OwnerTwoVTwoGui.open(sp);
                default -> OwnerMainGui.open(sp);
            }
            return;
        }

        // ── BANNED ───────────────────────────────────────────────────────────
        if (guiType.startsWith("owner_banned:")) {
            // guiType here has the form "owner_banned:<tab>:<page>"; a missing tab falls back to
            // "pokemon" and a missing or unparsable page to 0 through the local parseInt. For
            // "owner_banned:abilities:3" the parts are ["owner_banned","abilities","3"], giving
            // tab "abilities" and page 3.
            String[] parts = guiType.split(":");
            String tab  = parts.length > 1 ? parts[1] : "pokemon";
            int page    = parts.length > 2 ? parseInt(parts[2]) : 0;

            // The three tab slots always open their tab at page 0, whatever page was showing.
            if (slot == 10) { OwnerBannedGui.open(sp, "pokemon", 0);   return; }
            if (slot == 11) { OwnerBannedGui.open(sp, "abilities", 0); return; }
            if (slot == 12) { OwnerBannedGui.open(sp, "moves", 0);     return; }
            if (slot == 49) { OwnerMainGui.open(sp); return; }
            // Previous page is clamped at 0 (page 0 stays 0); the next-page slot passes page + 1
            // as it is to OwnerBannedGui.open.
            if (slot == 45) { OwnerBannedGui.open(sp, tab, Math.max(0, page - 1)); return; }
            if (slot == 53) { OwnerBannedGui.open(sp, tab, page + 1); return; }

            if (slot == 14) {
                // The context keeps tab and page, so the chat step adds the name to the right list
                // and reopens this same view, e.g. "ban:moves:2".
                awaitingInput.put(sp.method_5667(), "ban:" + tab + ":" + page);
                sp.method_7353(class_2561.method_43470("§e§l✏ Escribe en el chat el nombre a §cPROHIBIR§e:"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }
            if (slot == 16) {
                awaitingInput.put(sp.method_5667(), "unban:" + tab + ":" + page);
                sp.method_7353(class_2561.method_43470("§e§l✏ Escribe en el chat el nombre a §aALLOW§e (quitar de prohibidos):"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }

            // The twenty list slots are 19 through 38 in order, so slot 19 is entry 0 of the page
            // and slot 38 is entry 19; a page therefore holds 20 names.
            int[] listSlots = {19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38};
            // Tabs other than "abilities" and "moves" fall to the Pokémon set, the same fallback
            // used for a missing tab.
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.bannedAbilities;
                case "moves"     -> AdminConfig.bannedMoves;
                default          -> AdminConfig.bannedPokemon;
            };
            // The set is copied and sorted by natural String order, so the click maps to an entry
            // only if the menu listed the names in this same order. Removal happens on the
            // original set, not the copy.
            List<String> sorted = new ArrayList<>(lista);
            sorted.sort(String::compareTo);
            // Example: page 1, slot 21 gives i = 2 and idx = 20 + 2 = 22, the 23rd name in sorted
            // order. If idx is past the end, as on a short last page, nothing is removed and the
            // page is just redrawn.
            int from = page * 20;
            for (int i = 0; i < listSlots.length; i++) {
                if (listSlots[i] != slot) continue;
                int idx = from + i;
                if (idx < sorted.size()) {
                    String entry = sorted.get(idx);
                    // Removing an entry unbans it right away and saves; there is no confirmation
                    // step.
                    lista.remove(entry);
                    AdminConfig.save();
                    sp.method_7353(class_2561.method_43470("§a✔ §f" + entry + " §aahora está PERMITIDO."), false);
                }
                break;
            }
            // Reached for every other slot too, so clicks on empty or decorative slots simply
            // redraw the current tab and page.
            OwnerBannedGui.open(sp, tab, page);
            return;
        }

        // ── DOUBLES BANNED ───────────────────────────────────────────────────
        if (guiType.startsWith("owner_doubles_banned:")) {
            // Same scheme as the singles ban screen, but on the doubles sets; slot 49 leads back
            // to the doubles hub instead of the main menu.
            String[] parts = guiType.split(":");
            String tab  = parts.length > 1 ? parts[1] : "pokemon";
            int page    = parts.length > 2 ? parseInt(parts[2]) : 0;

            if (slot == 10) { OwnerDoublesBannedGui.open(sp, "pokemon", 0);   return; }
            if (slot == 11) { OwnerDoublesBannedGui.open(sp, "abilities", 0); return; }
            if (slot == 12) { OwnerDoublesBannedGui.open(sp, "moves", 0);     return; }
            if (slot == 49) { OwnerDoublesGui.open(sp); return; }
            if (slot == 45) { OwnerDoublesBannedGui.open(sp, tab, Math.max(0, page - 1)); return; }
            if (slot == 53) { OwnerDoublesBannedGui.open(sp, tab, page + 1); return; }

            if (slot == 14) {
                // Context prefix "doubles_ban:" is checked in handleChatInput before the plain
                // "ban:" prefix; the two never overlap because startsWith("ban:") does not match a
                // string starting with "doubles_".
                awaitingInput.put(sp.method_5667(), "doubles_ban:" + tab + ":" + page);
                sp.method_7353(class_2561.method_43470("§e§l✏ Escribe el nombre a §cPROHIBIR§e en Dobles:"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }
            if (slot == 16) {
                awaitingInput.put(sp.method_5667(), "doubles_unban:" + tab + ":" + page);
                sp.method_7353(class_2561.method_43470("§e§l✏ Escribe el nombre a §aALLOW§e en Dobles:"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }

            // Same 20-slot window and page * 20 offset as the singles screen, applied to the
            // doubles set chosen by tab.
            int[] listSlots = {19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38};
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.doublesBannedAbilities;
                case "moves"     -> AdminConfig.doublesBannedMoves;
                default          -> AdminConfig.doublesBannedPokemon;
            };
            List<String> sorted = new ArrayList<>(lista);
            sorted.sort(String::compareTo);
            int from = page * 20;
            for (int i = 0; i < listSlots.length; i++) {
                if (listSlots[i] != slot) continue;
                int idx = from + i;
                if (idx < sorted.size()) {
                    // The removed name is not included in this confirmation; it removes the
                    // element at idx from the sorted copy's order and saves.
                    lista.remove(sorted.get(idx));
                    AdminConfig.save();
                    sp.method_7353(class_2561.method_43470("§a✔ Quitado de prohibidos Dobles."), false);
                }
                break;
            }
            OwnerDoublesBannedGui.open(sp, tab, page);
            return;
        }

        // ── 2v2 BANNED ───────────────────────────────────────────────────────
        if (guiType.startsWith("owner_twovtwo_banned:")) {
            // Third copy of the ban-screen scheme, bound to the 2v2 sets and returning to the 2v2
            // hub on slot 49.
            String[] parts = guiType.split(":");
            String tab  = parts.length > 1 ? parts[1] : "pokemon";
            int page    = parts.length > 2 ? parseInt(parts[2]) : 0;

            if (slot == 10) { OwnerTwoVTwoBannedGui.open(sp, "pokemon", 0);   return; }
            if (slot == 11) { OwnerTwoVTwoBannedGui.open(sp, "abilities", 0); return; }
            if (slot == 12) { OwnerTwoVTwoBannedGui.open(sp, "moves", 0);     return; }
            if (slot == 49) { OwnerTwoVTwoGui.open(sp); return; }
            if (slot == 45) { OwnerTwoVTwoBannedGui.open(sp, tab, Math.max(0, page - 1)); return; }
            if (slot == 53) { OwnerTwoVTwoBannedGui.open(sp, tab, page + 1); return; }

            if (slot == 14) {
                // The "twovtwo_ban:" and "twovtwo_unban:" contexts are consumed by their own
                // branches in handleChatInput, which reopen OwnerTwoVTwoBannedGui on the same tab
                // and page.
                awaitingInput.put(sp.method_5667(), "twovtwo_ban:" + tab + ":" + page);
                sp.method_7353(class_2561.method_43470("§e§l✏ Escribe el nombre a §cPROHIBIR§e en 2v2:"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }
            if (slot == 16) {
                awaitingInput.put(sp.method_5667(), "twovtwo_unban:" + tab + ":" + page);
                sp.method_7353(class_2561.method_43470("§e§l✏ Escribe el nombre a §aALLOW§e en 2v2:"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }

            int[] listSlots = {19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38};
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.twovtwoBannedAbilities;
                case "moves"     -> AdminConfig.twovtwoBannedMoves;
                default          -> AdminConfig.twovtwoBannedPokemon;
            };
            // Sorted copy as on the other ban screens, so the slot-to-name mapping uses String
            // order and not set order.
            List<String> sorted = new ArrayList<>(lista);
            sorted.sort(String::compareTo);
            int from = page * 20;
            for (int i = 0; i < listSlots.length; i++) {
                if (listSlots[i] != slot) continue;
                int idx = from + i;
                if (idx < sorted.size()) {
                    lista.remove(sorted.get(idx));
                    AdminConfig.save();
                    sp.method_7353(class_2561.method_43470("§a✔ Quitado de prohibidos 2v2."), false);
                }
                break;
            }
            OwnerTwoVTwoBannedGui.open(sp, tab, page);
            return;
        }

        // ── PLAYERS ───────────────────────────────────────────────────────────
        if (guiType.startsWith("owner_players")) {
            // guiType is "owner_players" or "owner_players:<page>"; without a page part the page
            // is 0.
            String[] pParts = guiType.split(":");
            int page = pParts.length > 1 ? parseInt(pParts[1]) : 0;
            if (slot == 49) { OwnerMainGui.open(sp); return; }
            if (slot == 45) { OwnerPlayersGui.open(sp, Math.max(0, page - 1)); return; }
            if (slot == 53) { OwnerPlayersGui.open(sp, page + 1); return; }

            // 28 player slots in four rows of seven (10–16, 19–25, 28–34, 37–43), skipping the
            // edge columns.
            int[] playerSlots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};
            // Reads up to 1000 records in the order getTopPlayers returns them, and that order
            // defines which player each slot means.
            List<PlayerData> players = RankedDatabase.getTopPlayers(1000);
            // Example: page 2, slot 19 is i = 7, so idx = 2 * 28 + 7 = 63. A click past the end of
            // the list changes nothing and redraws the page.
            int from = page * playerSlots.length;
            for (int i = 0; i < playerSlots.length; i++) {
                if (playerSlots[i] != slot) continue;
                int idx = from + i;
                if (idx < players.size()) {
                    PlayerData pd = players.get(idx);
                    // One click zeroes ELO, wins and losses together for that player and saves at
                    // once, with no confirmation.
                    pd.elo = 0; pd.wins = 0; pd.losses = 0;
                    RankedDatabase.save(pd);
                    sp.method_7353(class_2561.method_43470("§a✔ ELO de §f" + pd.name + " §areseteado."), false);
                }
                break;
            }
            OwnerPlayersGui.open(sp, page);
            return;
        }

        // ── SEASON ───────────────────────────────────────────────────────────
        if (guiType.equals("owner_season")) {
            // Both season actions finish the season and return to the main menu; the boolean picks
            // whether season rewards are handed out before the reset.
            switch (slot) {
                case 20 -> { finalizeSeason(sp, true);  OwnerMainGui.open(sp); }
                case 24 -> { finalizeSeason(sp, false); OwnerMainGui.open(sp); }
                case 49 -> OwnerMainGui.open(sp);
                default -> OwnerSeasonGui.open(sp);
            }
            return;
        }

        // ── REWARDS ──────────────────────────────────────────────────────────
        if (guiType.startsWith("owner_rewards_")) {
            // guiType is "owner_rewards_<group>_<kind>", so for "owner_rewards_elite_season" the
            // tab is "elite_season", shopGroup is "elite", and isRank is false.
            String tab       = guiType.substring("owner_rewards_".length());
            String shopGroup = tab.split("_")[0];
            boolean isRank   = tab.endsWith("_rank");

            if (slot == 49) { OwnerMainGui.open(sp); return; }
            // Slots 36 and 37 keep the current shop group and switch between its rank and season
            // views.
            if (slot == 36) { OwnerRewardsGui.open(sp, shopGroup + "_rank");   return; }
            if (slot == 37) { OwnerRewardsGui.open(sp, shopGroup + "_season"); return; }
            // Group slots always open that group's rank view, so changing group from a season view
            // lands on the rank page.
            if (slot == 10) { OwnerRewardsGui.open(sp, "base_rank");      return; }
            if (slot == 11 && isRank) { OwnerRewardsGui.open(sp, "plus_rank"); return; }
            if (slot == 12) { OwnerRewardsGui.open(sp, "elite_rank");     return; }
            if (slot == 13) { OwnerRewardsGui.open(sp, "legendary_rank"); return; }
            if (slot == 14) { OwnerRewardsGui.open(sp, "mythical_rank");  return; }

            // Slot 11 is the plus group tab only in rank mode (caught above); in season mode it is
            // the Entrenador reward.
            String key = null; String label = null;
            // Rank views offer three editable rewards; season views add a fourth (Entrenador). Any
            // other slot leaves key null and only redraws the tab.
            if (isRank) {
                if (slot == 20) { key = "rank_lider";    label = "Líder de Gimnasio"; }
                if (slot == 24) { key = "rank_alto";     label = "Alto Mando"; }
                if (slot == 29) { key = "rank_campeon";  label = "Campeón"; }
            } else {
                if (slot == 11) { key = "season_entrenador"; label = "Entrenador"; }
                if (slot == 20) { key = "season_lider";      label = "Líder"; }
                if (slot == 24) { key = "season_alto";       label = "Alto Mando"; }
                if (slot == 29) { key = "season_campeon";    label = "Campeón"; }
            }
            if (key != null) {
                // fullKey has the form "<group>_<kind>_<tier>", e.g. "plus_season_lider", the same
                // shape applyReward and getCurrentReward switch on.
                String fullKey = shopGroup + "_" + key;
                // The tab is appended after the key so the chat step can reopen the same view.
                // Example: "reward_elite_rank_lider_elite_rank"; handleChatInput takes the last
                // two underscore parts as the tab and joins the rest back into the key.
                awaitingInput.put(sp.method_5667(), "reward_" + fullKey + "_" + tab);
                sp.method_7353(class_2561.method_43470("§e§l✏ Editando [" + shopGroup.toUpperCase() + "] " + label), false);
                // getCurrentReward returns "" for a key it does not know, so an unknown key shows
                // an empty current value here.
                sp.method_7353(class_2561.method_43470("§7Actual: §f" + getCurrentReward(fullKey)), false);
                sp.method_7353(class_2561.method_43470("§7Escribe el nuevo comando. Usa §f%player%§7, separa varios con §f|"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
            } else OwnerRewardsGui.open(sp, tab);
            return;
        }

        // ── SHOP RANK ADMIN ───────────────────────────────────────────────────
        if (guiType.equals("owner_shoprank")) {
            if (slot == 49) { OwnerMainGui.open(sp); return; }

            // Maps the five assignment slots to shop rank values 0–4; any other slot gives -1 and
            // just redraws the menu.
            int shopRankVal = switch (slot) {
                case 19 -> 0;
                case 21 -> 1;
                case 23 -> 2;
                case 25 -> 3;
                case 28 -> 4;
                default -> -1;
            };
            if (shopRankVal >= 0) {
                String rankLabel = switch (shopRankVal) {
                    case 0 -> "§7Trainer (base)";
                    case 1 -> "§aTrainer Plus+";
                    case 2 -> "§bElite";
                    case 3 -> "§dLegendary";
                    case 4 -> "§6Mythical";
                    default -> "?";
                };
                // The numeric rank travels in the context ("shoprank_3"), and the next chat
                // message is read as the target player's name.
                awaitingInput.put(sp.method_5667(), "shoprank_" + shopRankVal);
                sp.method_7353(class_2561.method_43470("§a§l🛒 Asignando rango: " + rankLabel), false);
                sp.method_7353(class_2561.method_43470("§7Escribe el §fnombre del jugador §7(online u offline):"), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
            } else OwnerShopRankGui.open(sp);
            return;
        }

        // ── ARENAS ───────────────────────────────────────────────────────────
        if (guiType.equals("owner_arenas")) {
            if (slot == 49) { OwnerMainGui.open(sp); return; }
            // Five arena slots map in order to arena indexes 0–4, so slot 25 edits
            // AdminConfig.arenas[3] and is shown as "Arena #4".
            int[] arenaSlots = {19, 21, 23, 25, 28};
            for (int i = 0; i < arenaSlots.length; i++) {
                if (arenaSlots[i] != slot) continue;
                // The current coordinates are read only to show them in the prompt; nothing is
                // changed until the chat reply arrives.
                double[] coords = AdminConfig.arenas[i];
                // The context stores only the index; handleChatInput checks it again against
                // MatchmakingManager.MAX_ARENAS before writing.
                awaitingInput.put(sp.method_5667(), "arena_" + i);
                sp.method_7353(class_2561.method_43470("§b§l🏟 Editando Arena #" + (i + 1)), false);
                sp.method_7353(class_2561.method_43470("§7Actual: §fX=" + fmt(coords[0]) + " Y=" + fmt(coords[1]) + " Z=" + fmt(coords[2])), false);
                sp.method_7353(class_2561.method_43470("§7Escribe las nuevas coordenadas: §fX Y Z"), false);
                sp.method_7353(class_2561.method_43470("§7O escribe §fpos §7para usar tu posición actual."), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }
            OwnerArenasGui.open(sp);
            return;
        }

        // ── TOOLS ────────────────────────────────────────────────────────────
        if (guiType.equals("owner_tools")) {
            switch (slot) {
                case 19 -> {
                    // The size is read before clearQueue, so the message reports how many entries
                    // the queue held before it was cleared.
                    int count = MatchmakingManager.getQueueSize();
                    MatchmakingManager.clearQueue(sp.method_5682());
                    sp.method_7353(class_2561.method_43470("§a✔ Cola limpiada. §f" + count + " §7jugadores removidos."), false);
                    OwnerToolsGui.open(sp);
                }
                case 49 -> OwnerMainGui.open(sp);
                default -> OwnerToolsGui.open(sp);
            }
            return;
        }

        // ── OWNERS ───────────────────────────────────────────────────────────
        if (guiType.equals("owner_owners")) {
            // This screen takes no actions of its own: slot 49 goes back and any other click
            // redraws it.
            if (slot == 49) OwnerMainGui.open(sp); else OwnerOwnersGui.open(sp);
            return;
        }

        // ── DOUBLES ───────────────────────────────────────────────────────────────
        if (guiType.equals("owner_doubles")) {
            switch (slot) {
                case 12 -> OwnerDoublesPlayersGui.open(sp);
                case 14 -> OwnerDoublesArenasGui.open(sp);
                case 19 -> {
                    // Starts the doubles two-step ELO flow; a valid win value switches the context
                    // to "doubles_elo_loss" in handleChatInput.
                    awaitingInput.put(sp.method_5667(), "doubles_elo_win");
                    sp.method_7353(class_2561.method_43470("§e§l✏ ELO Dobles actual: §a+" + AdminConfig.doublesEloWin + " §7victoria / §c-" + AdminConfig.doublesEloLoss + " §7derrota"), false);
                    sp.method_7353(class_2561.method_43470("§7Escribe el nuevo ELO de §avictoria §7Dobles (número):"), false);
                    sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                }
                // Opens the shared rewards editor on its "base_rank" tab; doubles has no separate
                // reward keys in applyReward.
                case 21 -> OwnerRewardsGui.open(sp, "base_rank");
                case 23 -> OwnerDoublesBannedGui.open(sp);
                case 25 -> {
                    // Sincronizar con listas de singles
                    AdminConfig.doublesBannedPokemon   = new HashSet<>(AdminConfig.bannedPokemon);
                    AdminConfig.doublesBannedAbilities = new HashSet<>(AdminConfig.bannedAbilities);
                    AdminConfig.doublesBannedMoves     = new HashSet<>(AdminConfig.bannedMoves);
                    AdminConfig.save();
                    sp.method_7353(class_2561.method_43470("§a✔ Listas de Dobles sincronizadas con Singles."), false);
                    OwnerDoublesGui.open(sp);
                }
                case 30 -> {
                    // Unlike the singles tools action, no queue size is read, so the confirmation
                    // carries no count.
                    DoublesMatchmakingManager.clearQueue(sp.method_5682());
                    sp.method_7353(class_2561.method_43470("§a✔ Cola de Dobles limpiada."), false);
                    OwnerDoublesGui.open(sp);
                }
                case 49 -> OwnerMainGui.open(sp);
                default -> OwnerDoublesGui.open(sp);
            }
            return;
        }

        // ── DOUBLES PLAYERS ───────────────────────────────────────────────────────
        if (guiType.startsWith("owner_doubles_players")) {
            // guiType is "owner_doubles_players" or "owner_doubles_players:<page>"; page parsing
            // follows the singles players screen.
            String[] pParts = guiType.split(":");
            int page = pParts.length > 1 ? parseInt(pParts[1]) : 0;
            if (slot == 49) { OwnerDoublesGui.open(sp); return; }
            if (slot == 45) { OwnerDoublesPlayersGui.open(sp, Math.max(0, page - 1)); return; }
            if (slot == 53) { OwnerDoublesPlayersGui.open(sp, page + 1); return; }

            int[] playerSlots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};
            // Keeps players with any doubles game or positive doubles ELO, then sorts by doubles
            // ELO, highest first, so a player with 1200 comes before one with 950. The slot index
            // refers to this filtered order.
            List<PlayerData> players = RankedDatabase.getTopPlayers(10000)
                    .stream()
                    .filter(p -> p.doublesWins + p.doublesLosses > 0 || p.doublesElo > 0)
                    .sorted((a, b) -> b.doublesElo - a.doublesElo)
                    .collect(Collectors.toList());
            // Same 28-slot page arithmetic as the singles players screen: page 1, slot 10 is idx
            // 28.
            int from = page * playerSlots.length;
            for (int i = 0; i < playerSlots.length; i++) {
                if (playerSlots[i] != slot) continue;
                int idx = from + i;
                if (idx < players.size()) {
                    PlayerData pd = players.get(idx);
                    // Only the doubles fields are zeroed; singles ELO, wins and losses of the same
                    // record are left as they are.
                    pd.doublesElo = 0; pd.doublesWins = 0; pd.doublesLosses = 0;
                    RankedDatabase.save(pd);
                    sp.method_7353(class_2561.method_43470("§a✔ ELO Dobles de §f" + pd.name + " §areseteado."), false);
                }
                break;
            }
            OwnerDoublesPlayersGui.open(sp, page);
            return;
        }

        // ── DOUBLES ARENAS ────────────────────────────────────────────────────────
        if (guiType.equals("owner_doubles_arenas")) {
            if (slot == 49) { OwnerDoublesGui.open(sp); return; }
            int[] arenaSlots = {19, 21, 23, 25, 28};
            for (int i = 0; i < arenaSlots.length; i++) {
                if (arenaSlots[i] != slot) continue;
                double[] coords = AdminConfig.doublesArenas[i];
                awaitingInput.put(sp.method_5667(), "doubles_arena_" + i);
                sp.method_7353(class_2561.method_43470("§b§l🏟 Editando Arena Dobles #" + (i + 1)), false);
                sp.method_7353(class_2561.method_43470("§7Actual: §fX=" + fmt(coords[0]) + " Y=" + fmt(coords[1]) + " Z=" + fmt(coords[2])), false);
                sp.method_7353(class_2561.method_43470("§7Escribe §fX Y Z §7o §fpos §7para tu posición actual."), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }
            OwnerDoublesArenasGui.open(sp);
            return;
        }

        // ── 2v2 ───────────────────────────────────────────────────────────────────
        if (guiType.equals("owner_twovtwo")) {
            switch (slot) {
                case 12 -> OwnerTwoVTwoTeamsGui.open(sp);
                case 14 -> OwnerTwoVTwoArenasGui.open(sp);
                case 19 -> {
                    // Starts the 2v2 ELO flow; the loss value is asked for only after a valid win
                    // value has been saved.
                    awaitingInput.put(sp.method_5667(), "twovtwo_elo_win");
                    sp.method_7353(class_2561.method_43470("§e§l✏ ELO 2v2 actual: §a+" + AdminConfig.twovtwoEloWin + " §7victoria / §c-" + AdminConfig.twovtwoEloLoss + " §7derrota"), false);
                    sp.method_7353(class_2561.method_43470("§7Escribe el nuevo ELO de §avictoria §72v2 (número):"), false);
                    sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                }
                case 21 -> OwnerRewardsGui.open(sp, "base_rank");
                case 23 -> OwnerTwoVTwoBannedGui.open(sp);
                case 25 -> {
                    // Same replace-with-copy step as the doubles hub, but for the 2v2 sets, so
                    // entries banned only in 2v2 are discarded.
                    AdminConfig.twovtwoBannedPokemon   = new HashSet<>(AdminConfig.bannedPokemon);
                    AdminConfig.twovtwoBannedAbilities = new HashSet<>(AdminConfig.bannedAbilities);
                    AdminConfig.twovtwoBannedMoves     = new HashSet<>(AdminConfig.bannedMoves);
                    AdminConfig.save();
                    sp.method_7353(class_2561.method_43470("§a✔ Listas de 2v2 sincronizadas con Singles."), false);
                    OwnerTwoVTwoGui.open(sp);
                }
                case 30 -> {
                    TwoVTwoMatchmakingManager.clearQueue(sp.method_5682());
                    sp.method_7353(class_2561.method_43470("§a✔ Cola de 2v2 limpiada."), false);
                    OwnerTwoVTwoGui.open(sp);
                }
                case 49 -> OwnerMainGui.open(sp);
                default -> OwnerTwoVTwoGui.open(sp);
            }
            return;
        }

        // ── 2v2 TEAMS ─────────────────────────────────────────────────────────────
        if (guiType.startsWith("owner_twovtwo_teams")) {
            String[] pParts = guiType.split(":");
            int page = pParts.length > 1 ? parseInt(pParts[1]) : 0;
            if (slot == 49) { OwnerTwoVTwoGui.open(sp); return; }
            if (slot == 45) { OwnerTwoVTwoTeamsGui.open(sp, Math.max(0, page - 1)); return; }
            if (slot == 53) { OwnerTwoVTwoTeamsGui.open(sp, page + 1); return; }

            int[] teamSlots = {10,11,12,13,14,15,16, 19,20,21,22,23,24,25, 28,29,30,31,32,33,34, 37,38,39,40,41,42,43};
            // Teams are sorted by ELO, highest first, before paging; a slot refers to this order,
            // 28 teams per page.
            List<TeamData> teams = TeamDatabase.getTopTeams(10000)
                    .stream()
                    .sorted((a, b) -> b.elo - a.elo)
                    .collect(Collectors.toList());
            int from = page * teamSlots.length;
            for (int i = 0; i < teamSlots.length; i++) {
                if (teamSlots[i] != slot) continue;
                int idx = from + i;
                if (idx < teams.size()) {
                    TeamData td = teams.get(idx);
                    // Zeroes one team's ELO, wins and losses and saves it at once; member player
                    // records are not touched here.
                    td.elo = 0; td.wins = 0; td.losses = 0;
                    TeamDatabase.save(td);
                    sp.method_7353(class_2561.method_43470("§a✔ ELO del equipo §e\"" + td.teamName + "\" §areseteado."), false);
                }
                break;
            }
            OwnerTwoVTwoTeamsGui.open(sp, page);
            return;
        }

        // ── 2v2 ARENAS ────────────────────────────────────────────────────────────
        if (guiType.equals("owner_twovtwo_arenas")) {
            if (slot == 49) { OwnerTwoVTwoGui.open(sp); return; }
            int[] arenaSlots = {19, 21, 23, 25, 28};
            for (int i = 0; i < arenaSlots.length; i++) {
                if (arenaSlots[i] != slot) continue;
                // Indexes 0–4 from the slot order pick the 2v2 arena whose coordinates are shown
                // before the context "twovtwo_arena_<i>" is stored.
                double[] coords = AdminConfig.twovtwoArenas[i];
                awaitingInput.put(sp.method_5667(), "twovtwo_arena_" + i);
                sp.method_7353(class_2561.method_43470("§d§l🏟 Editando Arena 2v2 #" + (i + 1)), false);
                sp.method_7353(class_2561.method_43470("§7Actual: §fX=" + fmt(coords[0]) + " Y=" + fmt(coords[1]) + " Z=" + fmt(coords[2])), false);
                sp.method_7353(class_2561.method_43470("§7Escribe §fX Y Z §7o §fpos §7para tu posición actual."), false);
                sp.method_7353(class_2561.method_43470("§7(escribe §fcancel §7para cancelar)"), false);
                return;
            }
            OwnerTwoVTwoArenasGui.open(sp);
            return;
        }

        // Any guiType that no branch above matched falls back to the main menu.
        OwnerMainGui.open(sp);
    }

    // ── CHAT INPUT ────────────────────────────────────────────────────────────
    public static void handleChatInput(class_3222 player, String message) {
        // Removing first means each message is consumed once; every branch that wants another
        // message must put a context back explicitly.
        String ctx = awaitingInput.remove(player.method_5667());
        if (ctx == null) return;

        // "cancel" is matched ignoring case but without trimming, so " cancel" with a leading
        // space is not treated as a cancel and reaches the branches below.
        if (message.equalsIgnoreCase("cancel")) {
            player.method_7353(class_2561.method_43470("§7Cancelado."), false);
            if (ctx.startsWith("reward_")) {
                // The last two underscore parts of a reward context are the tab, so
                // "reward_base_season_lider_base_season" reopens "base_season".
                String[] p = ctx.split("_"); String tab = p[p.length-2] + "_" + p[p.length-1];
                OwnerRewardsGui.open(player, tab);
            } else if (ctx.equals("elo_win") || ctx.equals("elo_loss")) OwnerMainGui.open(player);
            else if (ctx.startsWith("arena_")) OwnerArenasGui.open(player);
            else if (ctx.startsWith("shoprank_")) OwnerShopRankGui.open(player);
            else if (ctx.equals("doubles_elo_win") || ctx.equals("doubles_elo_loss")) OwnerDoublesGui.open(player);
            else if (ctx.equals("twovtwo_elo_win") || ctx.equals("twovtwo_elo_loss")) OwnerTwoVTwoGui.open(player);
            else if (ctx.startsWith("doubles_arena_")) OwnerDoublesArenasGui.open(player);
            else if (ctx.startsWith("twovtwo_arena_")) OwnerTwoVTwoArenasGui.open(player);
            else if (ctx.startsWith("ban:") || ctx.startsWith("unban:")) {
                // Page and tab come back out of the context, so cancelling returns to the tab and
                // page the prompt was started from.
                String[] p = ctx.split(":"); String t = p.length > 1 ? p[1] : "pokemon"; int pg = p.length > 2 ? parseInt(p[2]) : 0;
                OwnerBannedGui.open(player, t, pg);
            } else if (ctx.startsWith("doubles_ban:") || ctx.startsWith("doubles_unban:")) {
                String[] p = ctx.split(":"); String t = p.length > 1 ? p[1] : "pokemon"; int pg = p.length > 2 ? parseInt(p[2]) : 0;
                OwnerDoublesBannedGui.open(player, t, pg);
            } else if (ctx.startsWith("twovtwo_ban:") || ctx.startsWith("twovtwo_unban:")) {
                String[] p = ctx.split(":"); String t = p.length > 1 ? p[1] : "pokemon"; int pg = p.length > 2 ? parseInt(p[2]) : 0;
                OwnerTwoVTwoBannedGui.open(player, t, pg);
            } else OwnerBannedGui.open(player);
            return;
        }

        // ── ARENA ─────────────────────────────────────────────────────────────
        if (ctx.startsWith("arena_")) {
            // The index after "arena_" is parsed with the lenient helper, so an unparsable index
            // becomes 0.
            int arenaIdx = parseInt(ctx.substring("arena_".length()));
            // Out-of-range indexes leave nothing pending; the menu reopens and the message is
            // dropped.
            if (arenaIdx < 0 || arenaIdx >= MatchmakingManager.MAX_ARENAS) { OwnerArenasGui.open(player); return; }

            // "pos" (any case, surrounding spaces ignored) copies the three values from
            // method_23317, method_23318 and method_23321 into X, Y and Z of the arena.
            if (message.trim().equalsIgnoreCase("pos")) {
                AdminConfig.arenas[arenaIdx][0] = player.method_23317();
                AdminConfig.arenas[arenaIdx][1] = player.method_23318();
                AdminConfig.arenas[arenaIdx][2] = player.method_23321();
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ Arena #" + (arenaIdx + 1) + " actualizada a tu posición: §fX=" + fmt(player.method_23317()) + " Y=" + fmt(player.method_23318()) + " Z=" + fmt(player.method_23321())), false);
                OwnerArenasGui.open(player);
                return;
            }

            // Splits on any whitespace run, so "211  267\t-78" yields three parts; tokens after
            // the third are ignored.
            String[] parts = message.trim().split("\\s+");
            // Fewer than three parts puts the context back, so the next message is again read as
            // coordinates for this arena.
            if (parts.length < 3) {
                player.method_7353(class_2561.method_43470("§cFormato incorrecto. Escribe §fX Y Z §c(ej: 211 267 -78)"), false);
                awaitingInput.put(player.method_5667(), ctx);
                return;
            }
            // All three numbers are parsed before any is stored, so a bad third value like "211
            // 267 abc" leaves the arena unchanged and re-arms the prompt.
            try {
                double x = Double.parseDouble(parts[0]);
                double y = Double.parseDouble(parts[1]);
                double z = Double.parseDouble(parts[2]);
                AdminConfig.arenas[arenaIdx][0] = x;
                AdminConfig.arenas[arenaIdx][1] = y;
                AdminConfig.arenas[arenaIdx][2] = z;
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ Arena #" + (arenaIdx + 1) + " actualizada: §fX=" + fmt(x) + " Y=" + fmt(y) + " Z=" + fmt(z)), false);
                OwnerArenasGui.open(player);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cNúmeros inválidos. Escribe §fX Y Z §c(ej: 211 267 -78)"), false);
                awaitingInput.put(player.method_5667(), ctx);
            }
            return;
        }

        // ── ELO ──────────────────────────────────────────────────────────────
        if (ctx.equals("elo_win")) {
            try {
                int val = Integer.parseInt(message.trim());
                // Values below 1 are raised to 1, so typing 0 or -20 stores 1; text that is not an
                // integer keeps "elo_win" pending.
                AdminConfig.eloWin = Math.max(1, val);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ ELO victoria = §f+" + AdminConfig.eloWin), false);
                // Success chains straight into the loss step by putting "elo_loss", so the owner
                // answers both values without reopening the menu.
                awaitingInput.put(player.method_5667(), "elo_loss");
                player.method_7353(class_2561.method_43470("§7Ahora escribe el ELO de §cderrota §7(solo número):"), false);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cEscribe solo un número. Ej: §f50"), false);
                awaitingInput.put(player.method_5667(), "elo_win");
            }
            return;
        }
        if (ctx.equals("elo_loss")) {
            try {
                int val = Integer.parseInt(message.trim());
                // Same clamp as the win step; saving the loss value ends the flow and returns to
                // the main menu.
                AdminConfig.eloLoss = Math.max(1, val);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ ELO derrota = §c-" + AdminConfig.eloLoss), false);
                OwnerMainGui.open(player);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cEscribe solo un número. Ej: §f80"), false);
                awaitingInput.put(player.method_5667(), "elo_loss");
            }
            return;
        }

        // ── REWARD ───────────────────────────────────────────────────────────
        if (ctx.startsWith("reward_")) {
            // For body "plus_season_entrenador_plus_season", parts is [plus, season, entrenador,
            // plus, season]: tab becomes "plus_season" and fullKey "plus_season_entrenador".
            String body = ctx.substring("reward_".length());
            String[] parts = body.split("_");
            String tab = parts[parts.length - 2] + "_" + parts[parts.length - 1];
            String fullKey = String.join("_", Arrays.copyOfRange(parts, 0, parts.length - 2));
            // The trimmed text is stored as typed; an unknown key writes nothing, yet the save and
            // the success line still follow.
            applyReward(fullKey, message.trim());
            AdminConfig.save();
            player.method_7353(class_2561.method_43470("§a✔ Recompensa actualizada."), false);
            OwnerRewardsGui.open(player, tab); return;
        }

        // ── SHOP RANK ADMIN ───────────────────────────────────────────────────
        if (ctx.startsWith("shoprank_")) {
            // The rank value set at click time (0–4) is taken from the context; the message itself
            // is only the target's name.
            int shopRankVal = parseInt(ctx.substring("shoprank_".length()));
            String targetName = message.trim();

            // Buscar el jugador
            class_3222 target = player.method_5682().method_3760().method_14566(targetName);
            if (target == null) {
                // Jugador offline — buscar en DB por nombre
                boolean found = false;
                // Scans up to 10000 stored records and updates the first whose name matches
                // ignoring case; if none match, only a not-found line is shown.
                for (PlayerData pd : RankedDatabase.getTopPlayers(10000)) {
                    if (pd.name.equalsIgnoreCase(targetName)) {
                        pd.shopRank = shopRankVal;
                        RankedDatabase.save(pd);
                        player.method_7353(class_2561.method_43470("§a✔ §f" + pd.name + " §a→ rango tienda: " + pd.getShopRankName() + " §7(offline — verá el cambio al reconectarse)"), false);
                        found = true;
                        break;
                    }
                }
                if (!found) player.method_7353(class_2561.method_43470("§c✘ Jugador §f" + targetName + " §cno encontrado."), false);
            } else {
                // getOrCreate on the target's UUID and name supplies the record, so a target found
                // this way gets its shop rank stored.
                PlayerData pd = RankedDatabase.getOrCreate(target.method_5667(), target.method_5477().getString());
                pd.shopRank = shopRankVal;
                RankedDatabase.save(pd);
                String rankName = pd.getShopRankName();
                player.method_7353(class_2561.method_43470("§a✔ §f" + targetName + " §aahora tiene rango de tienda: " + rankName), false);

                // ── Notificación prominente al jugador asignado ──────────────
                target.method_7353(class_2561.method_43470("§6§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"), false);
                target.method_7353(class_2561.method_43470("§6§l✦ ¡Nuevo rango de tienda asignado! §6§l✦"), false);
                target.method_7353(class_2561.method_43470("§7Tu nuevo rango: " + rankName), false);
                // Rank 0 gets only the header, rank name and closing lines; ranks 1–4 also get the
                // bonus-reward lines.
                if (shopRankVal > 0) {
                    target.method_7353(class_2561.method_43470("§a✔ Ahora recibirás §lrecompensas bonus§r§a al subir de rango y al finalizar temporada."), false);
                    target.method_7353(class_2561.method_43470("§7Visita §e/ranked §7→ Recompensas §7para ver tus premios."), false);
                }
                target.method_7353(class_2561.method_43470("§6§l━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━"), false);
            }
            OwnerMainGui.open(player);
            return;
        }

        // ── DOUBLES ELO ───────────────────────────────────────────────────────────
        if (ctx.equals("doubles_elo_win")) {
            try {
                int val = Integer.parseInt(message.trim());
                // Doubles counterpart of the singles win step: clamped to at least 1, saved, then
                // "doubles_elo_loss" is armed.
                AdminConfig.doublesEloWin = Math.max(1, val);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ ELO Dobles victoria = §f+" + AdminConfig.doublesEloWin), false);
                awaitingInput.put(player.method_5667(), "doubles_elo_loss");
                player.method_7353(class_2561.method_43470("§7Ahora escribe el ELO de §cderrota §7Dobles (número):"), false);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cEscribe solo un número."), false);
                awaitingInput.put(player.method_5667(), "doubles_elo_win");
            }
            return;
        }
        if (ctx.equals("doubles_elo_loss")) {
            try {
                int val = Integer.parseInt(message.trim());
                // Finishing the doubles loss step returns to the doubles hub rather than the main
                // menu.
                AdminConfig.doublesEloLoss = Math.max(1, val);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ ELO Dobles derrota = §c-" + AdminConfig.doublesEloLoss), false);
                OwnerDoublesGui.open(player);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cEscribe solo un número."), false);
                awaitingInput.put(player.method_5667(), "doubles_elo_loss");
            }
            return;
        }

        // ── 2v2 ELO ───────────────────────────────────────────────────────────────
        if (ctx.equals("twovtwo_elo_win")) {
            try {
                int val = Integer.parseInt(message.trim());
                // 2v2 win value, clamped to at least 1; success arms "twovtwo_elo_loss" for the
                // next message.
                AdminConfig.twovtwoEloWin = Math.max(1, val);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ ELO 2v2 victoria = §f+" + AdminConfig.twovtwoEloWin), false);
                awaitingInput.put(player.method_5667(), "twovtwo_elo_loss");
                player.method_7353(class_2561.method_43470("§7Ahora escribe el ELO de §cderrota §72v2 (número):"), false);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cEscribe solo un número."), false);
                awaitingInput.put(player.method_5667(), "twovtwo_elo_win");
            }
            return;
        }
        if (ctx.equals("twovtwo_elo_loss")) {
            try {
                int val = Integer.parseInt(message.trim());
                // The clamp keeps the 2v2 loss at 1 or more; a non-number re-arms the same step.
                AdminConfig.twovtwoEloLoss = Math.max(1, val);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ ELO 2v2 derrota = §c-" + AdminConfig.twovtwoEloLoss), false);
                OwnerTwoVTwoGui.open(player);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cEscribe solo un número."), false);
                awaitingInput.put(player.method_5667(), "twovtwo_elo_loss");
            }
            return;
        }

        // ── DOUBLES ARENA ─────────────────────────────────────────────────────────
        if (ctx.startsWith("doubles_arena_")) {
            // The index is bounded by DoublesMatchmakingManager.MAX_ARENAS, not the singles limit.
            int arenaIdx = parseInt(ctx.substring("doubles_arena_".length()));
            if (arenaIdx < 0 || arenaIdx >= DoublesMatchmakingManager.MAX_ARENAS) { OwnerDoublesArenasGui.open(player); return; }
            if (message.trim().equalsIgnoreCase("pos")) {
                AdminConfig.doublesArenas[arenaIdx][0] = player.method_23317();
                AdminConfig.doublesArenas[arenaIdx][1] = player.method_23318();
                AdminConfig.doublesArenas[arenaIdx][2] = player.method_23321();
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ Arena Dobles #" + (arenaIdx + 1) + " actualizada a tu posición."), false);
                OwnerDoublesArenasGui.open(player);
                return;
            }
            // This split uses literal spaces only, so tab-separated coordinates arrive as fewer
            // than three parts and re-arm the prompt.
            String[] parts = message.trim().split(" +");
            if (parts.length < 3) {
                player.method_7353(class_2561.method_43470("§cFormato incorrecto. Escribe §fX Y Z"), false);
                awaitingInput.put(player.method_5667(), ctx);
                return;
            }
            try {
                AdminConfig.doublesArenas[arenaIdx][0] = Double.parseDouble(parts[0]);
                AdminConfig.doublesArenas[arenaIdx][1] = Double.parseDouble(parts[1]);
                AdminConfig.doublesArenas[arenaIdx][2] = Double.parseDouble(parts[2]);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ Arena Dobles #" + (arenaIdx + 1) + " actualizada."), false);
                OwnerDoublesArenasGui.open(player);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cNúmeros inválidos."), false);
                awaitingInput.put(player.method_5667(), ctx);
            }
            return;
        }

        // ── 2v2 ARENA ─────────────────────────────────────────────────────────────
        if (ctx.startsWith("twovtwo_arena_")) {
            // Bounded by TwoVTwoMatchmakingManager.MAX_ARENAS before any array access.
            int arenaIdx = parseInt(ctx.substring("twovtwo_arena_".length()));
            if (arenaIdx < 0 || arenaIdx >= TwoVTwoMatchmakingManager.MAX_ARENAS) { OwnerTwoVTwoArenasGui.open(player); return; }
            if (message.trim().equalsIgnoreCase("pos")) {
                AdminConfig.twovtwoArenas[arenaIdx][0] = player.method_23317();
                AdminConfig.twovtwoArenas[arenaIdx][1] = player.method_23318();
                AdminConfig.twovtwoArenas[arenaIdx][2] = player.method_23321();
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ Arena 2v2 #" + (arenaIdx + 1) + " actualizada a tu posición."), false);
                OwnerTwoVTwoArenasGui.open(player);
                return;
            }
            // Split on literal spaces as in the doubles arena branch; extra tokens after the third
            // are ignored.
            String[] parts = message.trim().split(" +");
            if (parts.length < 3) {
                player.method_7353(class_2561.method_43470("§cFormato incorrecto. Escribe §fX Y Z"), false);
                awaitingInput.put(player.method_5667(), ctx);
                return;
            }
            try {
                AdminConfig.twovtwoArenas[arenaIdx][0] = Double.parseDouble(parts[0]);
                AdminConfig.twovtwoArenas[arenaIdx][1] = Double.parseDouble(parts[1]);
                AdminConfig.twovtwoArenas[arenaIdx][2] = Double.parseDouble(parts[2]);
                AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ Arena 2v2 #" + (arenaIdx + 1) + " actualizada."), false);
                OwnerTwoVTwoArenasGui.open(player);
            } catch (NumberFormatException e) {
                player.method_7353(class_2561.method_43470("§cNúmeros inválidos."), false);
                awaitingInput.put(player.method_5667(), ctx);
            }
            return;
        }

        // ── DOUBLES BAN/UNBAN ─────────────────────────────────────────────────────
        if (ctx.startsWith("doubles_ban:")) {
            String[] parts = ctx.split(":");
            String tab = parts.length > 1 ? parts[1] : "pokemon";
            int page = parts.length > 2 ? parseInt(parts[2]) : 0;
            // Names are normalised to lower case with spaces turned into underscores, so "Swords
            // Dance " is stored as "swords_dance"; the unban path applies the same steps so both
            // compare equal.
            String entry = message.toLowerCase().trim().replace(" ", "_");
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.doublesBannedAbilities;
                case "moves"     -> AdminConfig.doublesBannedMoves;
                default          -> AdminConfig.doublesBannedPokemon;
            };
            // Duplicates are reported, not added again; either way the same tab and page reopen.
            if (!lista.contains(entry)) {
                lista.add(entry); AdminConfig.save();
                player.method_7353(class_2561.method_43470("§c✔ §f" + entry + " §cprohibido en Dobles."), false);
            } else {
                player.method_7353(class_2561.method_43470("§e⚠ Ya está en la lista de Dobles."), false);
            }
            OwnerDoublesBannedGui.open(player, tab, page);
            return;
        }
        if (ctx.startsWith("doubles_unban:")) {
            String[] parts = ctx.split(":");
            String tab = parts.length > 1 ? parts[1] : "pokemon";
            int page = parts.length > 2 ? parseInt(parts[2]) : 0;
            String entry = message.toLowerCase().trim().replace(" ", "_");
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.doublesBannedAbilities;
                case "moves"     -> AdminConfig.doublesBannedMoves;
                default          -> AdminConfig.doublesBannedPokemon;
            };
            // Removing a name not on the list changes nothing and only reports it; save runs only
            // when the set actually changed.
            if (lista.contains(entry)) {
                lista.remove(entry); AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ §f" + entry + " §apermitido en Dobles."), false);
            } else {
                player.method_7353(class_2561.method_43470("§e⚠ No está en la lista de Dobles."), false);
            }
            OwnerDoublesBannedGui.open(player, tab, page);
            return;
        }

        // ── 2v2 BAN/UNBAN ─────────────────────────────────────────────────────────
        if (ctx.startsWith("twovtwo_ban:")) {
            String[] parts = ctx.split(":");
            String tab = parts.length > 1 ? parts[1] : "pokemon";
            int page = parts.length > 2 ? parseInt(parts[2]) : 0;
            // Same normalisation as the other ban paths, so entries typed in the 2v2 menu match
            // the form used by the other lists.
            String entry = message.toLowerCase().trim().replace(" ", "_");
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.twovtwoBannedAbilities;
                case "moves"     -> AdminConfig.twovtwoBannedMoves;
                default          -> AdminConfig.twovtwoBannedPokemon;
            };
            if (!lista.contains(entry)) {
                lista.add(entry); AdminConfig.save();
                player.method_7353(class_2561.method_43470("§c✔ §f" + entry + " §cprohibido en 2v2."), false);
            } else {
                player.method_7353(class_2561.method_43470("§e⚠ Ya está en la lista de 2v2."), false);
            }
            OwnerTwoVTwoBannedGui.open(player, tab, page);
            return;
        }
        if (ctx.startsWith("twovtwo_unban:")) {
            String[] parts = ctx.split(":");
            String tab = parts.length > 1 ? parts[1] : "pokemon";
            int page = parts.length > 2 ? parseInt(parts[2]) : 0;
            // Unban path for 2v2: the tab picks the set, and only an existing entry is removed and
            // saved.
            String entry = message.toLowerCase().trim().replace(" ", "_");
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.twovtwoBannedAbilities;
                case "moves"     -> AdminConfig.twovtwoBannedMoves;
                default          -> AdminConfig.twovtwoBannedPokemon;
            };
            if (lista.contains(entry)) {
                lista.remove(entry); AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ §f" + entry + " §apermitido en 2v2."), false);
            } else {
                player.method_7353(class_2561.method_43470("§e⚠ No está en la lista de 2v2."), false);
            }
            OwnerTwoVTwoBannedGui.open(player, tab, page);
            return;
        }

        // The plain prefixes come after the doubles and 2v2 ones, but startsWith("ban:") cannot
        // match those anyway, so the order here does not change the result.
        if (ctx.startsWith("ban:")) {
            String[] parts = ctx.split(":");
            String tab = parts.length > 1 ? parts[1] : "pokemon";
            int page = parts.length > 2 ? parseInt(parts[2]) : 0;
            String entry = message.toLowerCase().trim().replace(" ", "_");
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.bannedAbilities;
                case "moves"     -> AdminConfig.bannedMoves;
                default          -> AdminConfig.bannedPokemon;
            };
            // Presence is checked first, so a duplicate only shows a warning and nothing is saved.
            if (lista.contains(entry)) {
                player.method_7353(class_2561.method_43470("§e⚠ §f" + entry + " §eya está en la lista."), false);
            } else {
                lista.add(entry); AdminConfig.save();
                player.method_7353(class_2561.method_43470("§c✔ §f" + entry + " §cahora está PROHIBIDO."), false);
            }
            OwnerBannedGui.open(player, tab, page);
            return;
        }
        if (ctx.startsWith("unban:")) {
            String[] parts = ctx.split(":");
            String tab = parts.length > 1 ? parts[1] : "pokemon";
            int page = parts.length > 2 ? parseInt(parts[2]) : 0;
            String entry = message.toLowerCase().trim().replace(" ", "_");
            Set<String> lista = switch (tab) {
                case "abilities" -> AdminConfig.bannedAbilities;
                case "moves"     -> AdminConfig.bannedMoves;
                default          -> AdminConfig.bannedPokemon;
            };
            // An entry not on the list is reported and nothing is saved; otherwise it is removed
            // and the config written.
            if (!lista.contains(entry)) {
                player.method_7353(class_2561.method_43470("§e⚠ §f" + entry + " §eno está en la lista."), false);
            } else {
                lista.remove(entry); AdminConfig.save();
                player.method_7353(class_2561.method_43470("§a✔ §f" + entry + " §aahora está PERMITIDO."), false);
            }
            OwnerBannedGui.open(player, tab, page);
            return;
        }
        // A context none of the branches recognises is dropped and the main menu opens.
        OwnerMainGui.open(player);
    }

    // ── HELPERS ───────────────────────────────────────────────────────────────
    private static void applyReward(String key, String value) {
        switch (key) {
            case "base_rank_lider"     -> AdminConfig.rewardLider = value;
            case "base_rank_alto"      -> AdminConfig.rewardAlto = value;
            case "base_rank_campeon"   -> AdminConfig.rewardCampeon = value;
            case "base_season_entrenador" -> AdminConfig.seasonRewardEntrenador = value;
            case "base_season_lider"   -> AdminConfig.seasonRewardLider = value;
            case "base_season_alto"    -> AdminConfig.seasonRewardAlto = value;
            case "base_season_campeon" -> AdminConfig.seasonRewardCampeon = value;

            case "plus_rank_lider"     -> AdminConfig.shopPlusRewardLider = value;
            case "plus_rank_alto"      -> AdminConfig.shopPlusRewardAlto = value;
            case "plus_rank_campeon"   -> AdminConfig.shopPlusRewardCampeon = value;
            case "plus_season_entrenador" -> AdminConfig.shopPlusSeasonEntrenador = value;
            case "plus_season_lider"   -> AdminConfig.shopPlusSeasonLider = value;
            case "plus_season_alto"    -> AdminConfig.shopPlusSeasonAlto = value;
            case "plus_season_campeon" -> AdminConfig.shopPlusSeasonCampeon = value;

            case "elite_rank_lider"    -> AdminConfig.shopEliteRewardLider = value;
            case "elite_rank_alto"     -> AdminConfig.shopEliteRewardAlto = value;
            case "elite_rank_campeon"  -> AdminConfig.shopEliteRewardCampeon = value;
            case "elite_season_entrenador" -> AdminConfig.shopEliteSeasonEntrenador = value;
            case "elite_season_lider"  -> AdminConfig.shopEliteSeasonLider = value;
            case "elite_season_alto"   -> AdminConfig.shopEliteSeasonAlto = value;
            case "elite_season_campeon"-> AdminConfig.shopEliteSeasonCampeon = value;

            case "legendary_rank_lider"    -> AdminConfig.shopLegendaryRewardLider = value;
            case "legendary_rank_alto"     -> AdminConfig.shopLegendaryRewardAlto = value;
            case "legendary_rank_campeon"  -> AdminConfig.shopLegendaryRewardCampeon = value;
            case "legendary_season_entrenador" -> AdminConfig.shopLegendarySeasonEntrenador = value;
            case "legendary_season_lider"  -> AdminConfig.shopLegendarySeasonLider = value;
            case "legendary_season_alto"   -> AdminConfig.shopLegendarySeasonAlto = value;
            case "legendary_season_campeon"-> AdminConfig.shopLegendarySeasonCampeon = value;

            case "mythical_rank_lider"    -> AdminConfig.shopMythicalRewardLider = value;
            case "mythical_rank_alto"     -> AdminConfig.shopMythicalRewardAlto = value;
            case "mythical_rank_campeon"  -> AdminConfig.shopMythicalRewardCampeon = value;
            case "mythical_season_entrenador" -> AdminConfig.shopMythicalSeasonEntrenador = value;
            case "mythical_season_lider"  -> AdminConfig.shopMythicalSeasonLider = value;
            case "mythical_season_alto"   -> AdminConfig.shopMythicalSeasonAlto = value;
            case "mythical_season_campeon"-> AdminConfig.shopMythicalSeasonCampeon = value;
        }
    }

    /**
     * Read counterpart of applyReward over the same keys; unknown keys give "" instead of null, so
     * prompt text never shows "null" for them.
     */
    public static String getCurrentReward(String key) {
        return switch (key) {
            case "base_rank_lider"     -> AdminConfig.rewardLider;
            case "base_rank_alto"      -> AdminConfig.rewardAlto;
            case "base_rank_campeon"   -> AdminConfig.rewardCampeon;
            case "base_season_entrenador" -> AdminConfig.seasonRewardEntrenador;
            case "base_season_lider"   -> AdminConfig.seasonRewardLider;
            case "base_season_alto"    -> AdminConfig.seasonRewardAlto;
            case "base_season_campeon" -> AdminConfig.seasonRewardCampeon;

            case "plus_rank_lider"     -> AdminConfig.shopPlusRewardLider;
            case "plus_rank_alto"      -> AdminConfig.shopPlusRewardAlto;
            case "plus_rank_campeon"   -> AdminConfig.shopPlusRewardCampeon;
            case "plus_season_entrenador" -> AdminConfig.shopPlusSeasonEntrenador;
            case "plus_season_lider"   -> AdminConfig.shopPlusSeasonLider;
            case "plus_season_alto"    -> AdminConfig.shopPlusSeasonAlto;
            case "plus_season_campeon" -> AdminConfig.shopPlusSeasonCampeon;

            case "elite_rank_lider"    -> AdminConfig.shopEliteRewardLider;
            case "elite_rank_alto"     -> AdminConfig.shopEliteRewardAlto;
            case "elite_rank_campeon"  -> AdminConfig.shopEliteRewardCampeon;
            case "elite_season_entrenador" -> AdminConfig.shopEliteSeasonEntrenador;
            case "elite_season_lider"  -> AdminConfig.shopEliteSeasonLider;
            case "elite_season_alto"   -> AdminConfig.shopEliteSeasonAlto;
            case "elite_season_campeon"-> AdminConfig.shopEliteSeasonCampeon;

            case "legendary_rank_lider"    -> AdminConfig.shopLegendaryRewardLider;
            case "legendary_rank_alto"     -> AdminConfig.shopLegendaryRewardAlto;
            case "legendary_rank_campeon"  -> AdminConfig.shopLegendaryRewardCampeon;
            case "legendary_season_entrenador" -> AdminConfig.shopLegendarySeasonEntrenador;
            case "legendary_season_lider"  -> AdminConfig.shopLegendarySeasonLider;
            case "legendary_season_alto"   -> AdminConfig.shopLegendarySeasonAlto;
            case "legendary_season_campeon"-> AdminConfig.shopLegendarySeasonCampeon;

            case "mythical_rank_lider"    -> AdminConfig.shopMythicalRewardLider;
            case "mythical_rank_alto"     -> AdminConfig.shopMythicalRewardAlto;
            case "mythical_rank_campeon"  -> AdminConfig.shopMythicalRewardCampeon;
            case "mythical_season_entrenador" -> AdminConfig.shopMythicalSeasonEntrenador;
            case "mythical_season_lider"  -> AdminConfig.shopMythicalSeasonLider;
            case "mythical_season_alto"   -> AdminConfig.shopMythicalSeasonAlto;
            case "mythical_season_campeon"-> AdminConfig.shopMythicalSeasonCampeon;
            default -> "";
        };
    }

    /**
     * Lenient integer parse used for pages, arena and rank indexes: any failure, including null or
     * "", gives 0, so "abc" as a page opens page 0.
     */
    private static int parseInt(String s) {
        try { return Integer.parseInt(s); } catch (Exception e) { return 0; }
    }

    /**
     * Whole numbers print without decimals and others with one decimal via String.format in the
     * default locale: 211.0 becomes "211", -78.0 becomes "-78", and 12.34 becomes "12.3".
     */
    private static String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((int) d);
        return String.format("%.1f", d);
    }

    /**
     * Ends the current season for everyone returned by getTopPlayers(1000). When giveRewards is
     * true, rewards go out first using each player's current ELO; the ELO, wins and losses of
     * every listed record are then zeroed and saved, and the season counter and start time
     * advance.
     */
    private void finalizeSeason(class_3222 admin, boolean giveRewards) {
        List<PlayerData> todos = RankedDatabase.getTopPlayers(1000);
        if (giveRewards) {
            // Rewards must be handed out before the reset loop, because afterwards every ELO is 0
            // and the reward would be computed from that.
            for (PlayerData pd : todos) {
                class_3222 target = admin.method_5682().method_3760().method_14602(pd.uuid);
                // Only players for whom method_14602 returns a value for their UUID get a reward;
                // for the rest this call is skipped and their reset still happens.
                if (target != null) RewardManager.giveSeasonReward(target, pd.elo);
            }
        }
        // Doubles fields are not touched here; only the singles ELO, wins and losses are reset.
        for (PlayerData pd : todos) {
            pd.elo = 0;
            pd.wins = 0;
            pd.losses = 0;
            RankedDatabase.save(pd);
        }
        // The counter is raised after the reset, so the new season number shown in both messages
        // is the one just started.
        AdminConfig.seasonNumber++;
        AdminConfig.seasonStartMs = System.currentTimeMillis();
        AdminConfig.save();
        admin.method_7353(class_2561.method_43470("§a§l✔ Temporada finalizada. Iniciando #" + AdminConfig.seasonNumber), false);
        // The same new season number goes to every player through method_43514, while the admin
        // also gets the direct confirmation above.
        admin.method_5682().method_3760().method_43514(
            class_2561.method_43470("§6§l✦ ¡Temporada ranked finalizada! ¡Comienza la temporada #"
                + AdminConfig.seasonNumber + "! §6§l✦"), false);
    }
}
