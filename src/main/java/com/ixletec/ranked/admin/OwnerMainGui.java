/*
 * Builds and opens the main owner panel, a 54-slot container whose items report the ranked
 * system's settings and lead to sub-panels such as Doubles and 2v2. It reads AdminConfig for the
 * ranked toggle, season number, length and remaining days, banned lists, ELO gain and loss, and
 * extra owners. It reads RankedDatabase for a player count and MatchmakingManager for the queue
 * size and active match count. Every value is a snapshot taken when the panel opens, and the
 * screen carries the tag "owner_main".
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Owner Main GUI — Panel exclusivo para owners/creadores del servidor.
 *
 * Funciones disponibles:
 * - Toggle ranked on/off
 * - Gestión de temporada (resetear ELO, fin de temporada)
 * - Listas de prohibidos (Pokémon, habilidades, movimientos)
 * - Configurar recompensas
 * - Ver estadísticas globales del ranking
 * - Gestionar owners adicionales
 */
public class OwnerMainGui {

    /**
     * No access check is made here; the method builds and opens the panel for whichever player is
     * passed in.
     */
    public static void open(class_3222 player) {
        // Each open creates a new container, so its contents reflect AdminConfig and the managers
        // at this moment only.
        class_1277 inv = new class_1277(54);
        // The background and border are laid down before any option item, so the items set
        // afterwards take their slots over the filler.
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8879);

        // Header
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§4§l👑 OWNER PANEL — IxleTec Ranked",
                "§7Solo accesible por owners del servidor"));

        // ── Toggle ranked ─────────────────────────────────────────────────────
        String estado = AdminConfig.rankedEnabled ? "§a§lACTIVADO" : "§c§lDESACTIVADO";
        // The icon and the prompt both follow rankedEnabled: when enabled the prompt offers to
        // disable, and when disabled it offers to enable. The estado string built just above is
        // reused in the live-status item, so both show the same state.
        inv.method_5447(10, GuiHelper.item(
                AdminConfig.rankedEnabled ? class_1802.field_8839 : class_1802.field_8197,
                "§f§l⚡ Estado del Ranked: " + estado,
                "§7Haz clic para " + (AdminConfig.rankedEnabled ? "§cdeshabilitar" : "§aactivar"),
                "§7Si está desactivado, nadie puede entrar a la cola"));

        // ── Gestión de temporada ──────────────────────────────────────────────
        inv.method_5447(12, GuiHelper.item(class_1802.field_8557,
                "§e§l📅 Temporada #" + AdminConfig.seasonNumber,
                "§7Duración: §f" + AdminConfig.seasonDurationDays + " días",
                "§7Días restantes: §e" + AdminConfig.daysRemaining(),
                " ",
                "§e▶ Clic para gestionar temporada"));

        // ── Listas de Prohibidos ──────────────────────────────────────────────
        inv.method_5447(14, GuiHelper.item(class_1802.field_8077,
                "§c§l🚫 Listas de Prohibidos",
                "§7Pokémon: §f" + AdminConfig.bannedPokemon.size() + " prohibidos",
                "§7Habilidades: §f" + AdminConfig.bannedAbilities.size() + " prohibidas",
                "§7Movimientos: §f" + AdminConfig.bannedMoves.size() + " prohibidos",
                " ",
                "§e▶ Clic para editar"));

        // ── Recompensas ───────────────────────────────────────────────────────
        inv.method_5447(16, GuiHelper.item(class_1802.field_8106,
                "§6§l🎁 Recompensas",
                "§7Por subir de rango",
                "§7Por finalizar temporada",
                " ",
                "§e▶ Clic para editar"));

        // ── Jugadores ─────────────────────────────────────────────────────────
        List<PlayerData> top = RankedDatabase.getTopPlayers(100);
        // The count shown is top.size(), and getTopPlayers is asked for only 100 entries, so the
        // label reports what that call returns for that limit rather than a total for the whole
        // database. Further down, the arena item shows active matches against a fixed 5. The
        // live-status item is placed late in the code but sits at slot 22 in the middle of the
        // grid. daysRemaining() is evaluated separately for the season item and the live-status
        // item.
        inv.method_5447(28, GuiHelper.item(class_1802.field_8575,
                "§b§l👥 Jugadores (" + top.size() + " registrados)",
                "§7Ver todos los jugadores,",
                "§7sus rangos y ELO",
                " ",
                "§e▶ Clic para ver"));

        // ── Resetear temporada ────────────────────────────────────────────────
        inv.method_5447(30, GuiHelper.item(class_1802.field_8626,
                "§c§l🗑 Resetear Temporada",
                "§7Reinicia el ELO de todos los jugadores a 0",
                "§7Entrega recompensas de temporada",
                "§7e inicia una nueva temporada",
                " ",
                "§4§l⚠ NO SE PUEDE DESHACER"));

        // ── Configuración de ELO ──────────────────────────────────────────────
        inv.method_5447(32, GuiHelper.item(class_1802.field_8287,
                "§a§l📈 Configurar ELO",
                "§7Victoria: §a+" + AdminConfig.eloWin + " ELO",
                "§7Derrota:  §c-" + AdminConfig.eloLoss + " ELO",
                " ",
                "§e▶ Clic para editar"));

        // ── Owners adicionales ────────────────────────────────────────────────
        inv.method_5447(34, GuiHelper.item(class_1802.field_8862,
                "§6§l👑 Owners Adicionales",
                "§7Jugadores con acceso a este panel:",
                "§7Total: §f" + AdminConfig.additionalOwners.size(),
                " ",
                "§e▶ Clic para gestionar"));

        // ── Gestión de arenas ──────────────────────────────────────────────────
        inv.method_5447(36, GuiHelper.item(class_1802.field_8251,
                "§b§l🏟 Arenas de Combate",
                "§7Configura las coordenadas de las 5 arenas.",
                "§7Partidas activas: §e" + MatchmakingManager.getActiveMatchCount() + "/5",
                " ",
                "§e▶ Clic para gestionar"));

        // ── Asignar rango de tienda ────────────────────────────────────────────
        inv.method_5447(38, GuiHelper.item(class_1802.field_8687,
                "§a§l🛒 Asignar Rango de Tienda",
                "§7Asigna manualmente el rango de tienda",
                "§7a un jugador (Trainer Plus+, Elite...)",
                " ",
                "§aTrainer Plus+§7 / §bElite§7 / §dLegendary§7 / §6Mythical",
                "§e▶ Clic para asignar"));

        // ── Panel exclusivo de Dobles ──────────────────────────────────────────
        inv.method_5447(41, GuiHelper.item(class_1802.field_8845,
                "§b§l⚔⚔ Modo Dobles",
                "§7Gestionar listas de prohibidos de Dobles",
                "§7y cola del modo.",
                " ",
                "§e▶ Clic para abrir"));

        // ── Panel exclusivo de 2v2 ─────────────────────────────────────────────
        inv.method_5447(43, GuiHelper.item(class_1802.field_8371,
                "§d§l⚔ Modo 2v2",
                "§7Gestionar listas de prohibidos de 2v2",
                "§7y cola del modo.",
                " ",
                "§e▶ Clic para abrir"));

        // ── Estadísticas en vivo ──────────────────────────────────────────────
        inv.method_5447(22, GuiHelper.item(class_1802.field_8251,
                "§d§l⚔ Estado en Vivo",
                "§7Jugadores en cola: §e" + MatchmakingManager.getQueueSize(),
                "§7Ranked: " + estado,
                "§7Temporada: §f#" + AdminConfig.seasonNumber,
                "§7Días restantes: §e" + AdminConfig.daysRemaining()));

        // Herramientas de administración
        inv.method_5447(40, GuiHelper.item(class_1802.field_8550,
                "§c§l🔧 Herramientas Admin",
                "§7• /ranked limpiar <jugador>",
                "§7• Forzar fin de temporada",
                "§7• Ver log de batallas",
                " ",
                "§e▶ Clic para ver herramientas"));

        // The handler receives this container and the tag "owner_main"; the screen title is a
        // literal text with colour codes.
        player.method_17355(new class_747(
                (s, pi, p) -> new OwnerScreenHandler(s, pi, inv, "owner_main"),
                class_2561.method_43470("§4§l👑 Owner Panel — IxleTec Ranked")));
    }
}
