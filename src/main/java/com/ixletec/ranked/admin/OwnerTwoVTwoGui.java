/*
 * Assembles the main 2v2 owner panel in a 54-slot container and opens it under the tag
 * owner_twovtwo. One call to TeamDatabase.getTopTeams supplies both the team total and a top-three
 * ranking by ELO. Queue size, arena positions, ELO changes and ban list sizes come straight from
 * TwoVTwoMatchmakingManager and AdminConfig. The other items describe actions for arenas, teams,
 * rewards, ban lists, syncing and queue clearing, with slot 49 as the way back.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Panel principal del Owner para el modo 2v2.
 */
public class OwnerTwoVTwoGui {

    /**
     * Every figure is read once while open runs, and an open panel keeps these texts until open is
     * called again.
     */
    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8739);
        GuiHelper.addBorder(inv, class_1802.field_8119);

        // The registered-team totals below are the size of whatever this call returns for a limit
        // of 10000, not a separate count.
        List<TeamData> allTeams = TeamDatabase.getTopTeams(10000);

        // ── Header ────────────────────────────────────────────
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§d§l👑 OWNER PANEL — 2v2",
                "§7Configuración exclusiva del modo 2v2",
                " ",
                "§7Cola activa: §e" + TwoVTwoMatchmakingManager.getQueueSize() + " equipos",
                "§7Equipos registrados: §f" + allTeams.size()));

        // ── Estado en Vivo 2v2 ────────────────────────────────
        List<String> stateLines = new ArrayList<>();
        // The queue size is read again here rather than reused from the header, so the two lines
        // come from separate calls.
        stateLines.add("§7Cola activa: §e" + TwoVTwoMatchmakingManager.getQueueSize() + " equipos");
        stateLines.add("§7Total registrados: §f" + allTeams.size());
        stateLines.add(" ");
        stateLines.add("§7Top equipos:");
        // Sorts a new list by ELO, highest first, and keeps at most three: with teams at 1500,
        // 1200, 1800 and 900, the lines read 1800, 1500 and 1200.
        List<TeamData> sorted = allTeams.stream()
                .sorted((a, b) -> b.elo - a.elo).limit(3).collect(Collectors.toList());
        // With no teams the item still gets a placeholder line, so the description never ends at
        // the Top equipos heading alone.
        if (sorted.isEmpty()) {
            stateLines.add("§8(Sin equipos registrados)");
        } else {
            for (int i = 0; i < sorted.size(); i++) {
                TeamData td = sorted.get(i);
                stateLines.add("§f" + (i + 1) + ". §e\"" + td.teamName + "\" §7ELO: §d" + td.elo);
            }
        }
        inv.method_5447(10, GuiHelper.item(class_1802.field_8251,
                "§d§l⚡ Estado en Vivo — 2v2",
                stateLines.toArray(new String[0])));

        // ── Equipos Registrados ───────────────────────────────
        inv.method_5447(12, GuiHelper.item(class_1802.field_8523,
                "§d§l✦ Equipos Registrados — 2v2",
                "§7Lista de todos los equipos activos.",
                "§7Total: §f" + allTeams.size() + " equipos",
                " ", "§e▶ Clic para ver lista"));

        // ── Arenas 2v2 ────────────────────────────────────────
        List<String> arenaLines = new ArrayList<>();
        arenaLines.add("§6§l🏟 Arenas — 2v2");
        arenaLines.add("§7Independientes de Singles y Dobles. Clic para editar.");
        // This summary walks the whole twovtwoArenas array, however many entries it has, and uses
        // the same all-zero test as the arena editor for an unset arena.
        for (int i = 0; i < AdminConfig.twovtwoArenas.length; i++) {
            double[] coords = AdminConfig.twovtwoArenas[i];
            boolean cfg = coords[0] != 0 || coords[1] != 0 || coords[2] != 0;
            arenaLines.add(cfg
                    ? "§7Arena #" + (i + 1) + ": §f" + fmt(coords[0]) + " " + fmt(coords[1]) + " " + fmt(coords[2])
                    : "§8Arena #" + (i + 1) + ": §cNo configurada");
        }
        // Java evaluates arguments left to right, so in the call below remove(0) takes the title
        // out before toArray builds the description, and the title is not repeated in it.
        arenaLines.add(" ");
        arenaLines.add("§e▶ Clic para configurar");
        // El primer elemento se usa como título y el resto como descripción
        inv.method_5447(14, GuiHelper.item(class_1802.field_8270, arenaLines.remove(0),
                arenaLines.toArray(new String[0])));

        // ── ELO 2v2 ───────────────────────────────────────────
        inv.method_5447(19, GuiHelper.item(class_1802.field_8287,
                "§e§l⚙ Config ELO — 2v2",
                "§aVictoria: §f+" + AdminConfig.twovtwoEloWin + " ELO §7(al equipo)",
                "§cDerrota:  §f-" + AdminConfig.twovtwoEloLoss + " ELO §7(al equipo)",
                "§8Independiente de ELO Singles y Dobles",
                " ", "§e▶ Clic para cambiar"));

        // ── Recompensas 2v2 ───────────────────────────────────
        inv.method_5447(21, GuiHelper.item(class_1802.field_8106,
                "§e§l🎁 Recompensas — 2v2",
                "§7Las recompensas de 2v2 usan las mismas",
                "§7configuraciones que Singles por ahora.",
                "§7(Usa Owner → Recompensas para editarlas)",
                " ", "§e▶ Clic para ir a Recompensas"));

        // ── Prohibidos 2v2 ────────────────────────────────────
        inv.method_5447(23, GuiHelper.item(class_1802.field_8077,
                "§c§l🚫 Listas Prohibidos — 2v2",
                "§7Pokémon: §f" + AdminConfig.twovtwoBannedPokemon.size() + " prohibidos",
                "§7Habilidades: §f" + AdminConfig.twovtwoBannedAbilities.size() + " prohibidas",
                "§7Movimientos: §f" + AdminConfig.twovtwoBannedMoves.size() + " prohibidos",
                "§d§lIndependientes de Singles y Dobles",
                " ", "§e▶ Clic para editar"));

        // ── Sincronizar desde Singles ─────────────────────────
        inv.method_5447(25, GuiHelper.item(class_1802.field_8674,
                "§6§l🔄 Sincronizar con Singles",
                "§7Copia las listas de prohibidos de",
                "§7Singles a 2v2.",
                "§c⚠ Sobreescribe la lista actual de 2v2",
                " ", "§e▶ Clic para sincronizar"));

        // ── Limpiar cola ──────────────────────────────────────
        inv.method_5447(30, GuiHelper.item(class_1802.field_8550,
                "§c§l🔧 Limpiar Cola — 2v2",
                "§7Vacía la cola de 2v2.",
                " ", "§e▶ Clic para limpiar"));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver al Owner Panel"));

        // The lambda captures inv, so the handler created for owner_twovtwo receives this
        // container as filled above.
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_twovtwo"),
                class_2561.method_43470("§d§l👑 Owner Panel — 2v2")));
    }

    /**
     * Same formatting as in the arena editor: 12.0 prints as 12 and 12.56 as 12.6.
     */
    private static String fmt(double d) {
        if (d == Math.floor(d)) return String.valueOf((int) d);
        return String.format("%.1f", d);
    }
}
