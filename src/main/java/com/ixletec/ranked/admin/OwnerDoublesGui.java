/*
 * Builds and opens the owner's Doubles settings panel as a 54-slot container. A filler background
 * and border go in first, then one display item per option, each with a coloured name and lore
 * lines showing live values. The values come from DoublesMatchmakingManager (queue size),
 * AdminConfig (Doubles arenas, ELO gain and loss, banned lists) and RankedDatabase (through
 * countDoublesPlayers). Everything is read when the panel opens, so it shows a snapshot until it
 * is opened again, and the screen carries the tag "owner_doubles".
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Sub-panel dentro del Owner Panel para gestionar todo lo relacionado con Dobles.
 * Acceso: Owner Panel → Modo Dobles
 *
 * Muestra:
 * - Estado del modo (cola activa, stats)
 * - Listas de prohibidos exclusivas de Dobles
 * - Configuración de ELO (independiente de Singles) y recompensas (las mismas del modo Singles por ahora)
 * - Arenas
 * - Listado de jugadores Dobles
 */
public class OwnerDoublesGui {

    /**
     * Each call builds a fresh container, so nothing carries over between openings.
     * countDoublesPlayers runs twice, once for the live-status item and once for the
     * registered-players item, and each run queries the database again.
     */
    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        // Título header
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l👑 OWNER PANEL — Dobles",
                "§7Configuración exclusiva del modo Dobles",
                " ",
                "§7Cola activa: §e" + DoublesMatchmakingManager.getQueueSize() + " jugadores"));

        // ── Estado en vivo ────────────────────────────────────────────────────
        inv.method_5447(10, GuiHelper.item(class_1802.field_8251,
                "§b§l⚡ Estado en Vivo — Dobles",
                "§7Jugadores en cola: §e" + DoublesMatchmakingManager.getQueueSize(),
                " ",
                "§7Jugadores con ELO Dobles registrado: §f" + countDoublesPlayers()));

        // ── Jugadores registrados Dobles ──────────────────────────────────────
        inv.method_5447(12, GuiHelper.item(class_1802.field_8575,
                "§a§l👥 Jugadores Registrados — Dobles",
                "§7Lista de jugadores con partidas en Dobles.",
                "§7Total: §f" + countDoublesPlayers(),
                " ",
                "§e▶ Clic para ver lista"));

        // ── Gestión de Arenas Dobles ──────────────────────────────────────────
        List<String> arenaLines = new ArrayList<>();
        arenaLines.add("§6§l🏟 Arenas — Dobles");
        arenaLines.add("§7Independientes de Singles. Clic para editar.");
        // Adds one lore line per entry of AdminConfig.doublesArenas, numbered from 1, and prints
        // the first three elements of each entry as its coordinates.
        for (int i = 0; i < AdminConfig.doublesArenas.length; i++) {
            double[] a = AdminConfig.doublesArenas[i];
            // An arena counts as configured when any of its three values is nonzero, so an arena
            // set exactly at 0, 0, 0 is listed as not configured.
            boolean cfg = a[0] != 0 || a[1] != 0 || a[2] != 0;
            arenaLines.add(cfg
                    ? "§7Arena #" + (i+1) + ": §f" + fmt(a[0]) + " " + fmt(a[1]) + " " + fmt(a[2])
                    : "§8Arena #" + (i+1) + ": §cNo configurada");
        }
        arenaLines.add(" ");
        arenaLines.add("§e▶ Clic para configurar");
        // remove(0) takes the title line off the list and passes it as the item name. The arena
        // lines and the trailing prompt that remain become the lore array.
        inv.method_5447(14, GuiHelper.item(class_1802.field_8270, arenaLines.remove(0), arenaLines.toArray(new String[0])));

        // ── Configuración de ELO Dobles (independiente de Singles) ────────────
        inv.method_5447(19, GuiHelper.item(class_1802.field_8287,
                "§e§l⚙ Config ELO — Dobles",
                "§aVictoria: §f+" + AdminConfig.doublesEloWin + " ELO",
                "§cDerrota:  §f-" + AdminConfig.doublesEloLoss + " ELO",
                "§8Independiente de ELO Singles",
                " ",
                "§e▶ Clic para cambiar"));

        // ── Recompensas ───────────────────────────────────────────────────────
        inv.method_5447(21, GuiHelper.item(class_1802.field_8106,
                "§e§l🎁 Recompensas — Dobles",
                "§7Las recompensas de Dobles usan las mismas",
                "§7configuraciones que Singles por ahora.",
                "§7(Usa Owner → Recompensas para editarlas)",
                " ",
                "§e▶ Clic para ir a Recompensas"));

        // ── Listas de prohibidos ──────────────────────────────────────────────
        inv.method_5447(23, GuiHelper.item(class_1802.field_8077,
                "§c§l🚫 Listas Prohibidos — Dobles",
                "§7Pokémon: §f" + AdminConfig.doublesBannedPokemon.size() + " prohibidos",
                "§7Habilidades: §f" + AdminConfig.doublesBannedAbilities.size() + " prohibidas",
                "§7Movimientos: §f" + AdminConfig.doublesBannedMoves.size() + " prohibidos",
                "§b§lIndependientes de Singles",
                " ",
                "§e▶ Clic para editar"));

        // ── Sincronizar con Singles ───────────────────────────────────────────
        inv.method_5447(25, GuiHelper.item(class_1802.field_8674,
                "§6§l🔄 Sincronizar con Singles",
                "§7Copia las listas de prohibidos de",
                "§7Singles a Dobles.",
                "§c⚠ Sobreescribe la lista actual de Dobles",
                " ",
                "§e▶ Clic para sincronizar"));

        // ── Limpiar cola Dobles ───────────────────────────────────────────────
        inv.method_5447(30, GuiHelper.item(class_1802.field_8550,
                "§c§l🔧 Limpiar Cola — Dobles",
                "§7Vacía la cola de Dobles.",
                " ",
                "§e▶ Clic para limpiar"));

        // Volver
        inv.method_5447(49, GuiHelper.item(class_1802.field_8517, "§c« Volver al Owner Panel"));

        // The lambda captures inv, so the handler is built around this exact container together
        // with the tag "owner_doubles".
        player.method_17355(new class_747(
                (s, pi, p) -> new OwnerScreenHandler(s, pi, inv, "owner_doubles"),
                class_2561.method_43470("§b§l👑 Owner Panel — Dobles")));
    }

    /**
     * Counts players with Doubles activity: at least one Doubles win or loss, or a Doubles ELO
     * above zero. Only the entries returned by getTopPlayers(10000) are examined, so a player
     * outside that result is never counted. A player with zero ELO and no games is also left out.
     */
    private static int countDoublesPlayers() {
        // Aproximación: contar jugadores que tienen alguna partida o ELO en Dobles
        return (int) RankedDatabase.getTopPlayers(10000).stream()
                .filter(p -> p.doublesWins + p.doublesLosses > 0 || p.doublesElo > 0)
                .count();
    }

    /**
     * Prints whole values without a decimal part and all others with one decimal: 120.0 gives
     * "120", -3.0 gives "-3" and 64.5 gives "64.5". String.format uses the default locale, so the
     * separator may be a comma.
     */
    private static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((int) d) : String.format("%.1f", d);
    }
}
