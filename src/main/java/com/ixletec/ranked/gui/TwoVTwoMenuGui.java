/*
 * Builds the 2v2 hub screen: a 54-slot locked chest with a header, a team card and entries for top
 * teams, queue, rules, history and rewards. It also holds a command list and a back item. Each
 * team-dependent text is chosen inline from whether TeamDatabase found a team for the player. The
 * queue count and status come from TwoVTwoMatchmakingManager. The screen opens with the
 * "twovtwo_menu" id, distinct from the "twovtwo_sub" id used by the profile and history screens.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Main 2v2 mode GUI — accessed from the mode selector.
 *
 * Layout:
 *   Row 0 (0-8)   → border
 *   slot 4        → header
 *   slot 19       → Mi Equipo / Sin Equipo
 *   slot 21       → Top Equipos 2v2
 *   slot 23       → Buscar Battle 2v2
 *   slot 25       → Reglas
 *   slot 37       → Historial
 *   slot 43       → Recompensas
 *   slot 31       → Comandos info
 *   slot 49       → Volver al selector
 */
public class TwoVTwoMenuGui {

    /**
     * The queue size, the queue status and the team stats are read once here, while the item text
     * is built. Opening the menu again runs this method anew and reads them again.
     */
    public static void open(class_3222 player) {
        // A null team switches the header line, the team card's icon, title and lore, the queue
        // hint and the history lore to their no-team versions. The isInQueue check runs only when
        // a team exists.
        TeamData team = TeamDatabase.getByPlayer(player.method_5667());
        // The team card passes a whole String[] as its lore, so its line count depends on the
        // branch: seven lines with a team, two without. The history item always passes a second
        // lore line; without a team that line is an empty string.
        class_1277 inv = new class_1277(54);

        // Background
        GuiHelper.fillBackground(inv, class_1802.field_8739);

        // Border
        GuiHelper.addBorder(inv, class_1802.field_8119);

        // Header
        inv.method_5447(4, GuiHelper.item(
            class_1802.field_8137,
            "§d§l⚔ IxleTec — 2 vs 2 ⚔",
            "§7Equipo de 2 jugadores vs otro equipo",
            " ",
            "§7Jugador: §f" + player.method_5477().getString(),
            team != null ? "§7Equipo: §e\"" + team.teamName + "\" §7| §fELO: " + team.elo
                         : "§c§lSin equipo registrado"
        ));

        // Mi Equipo
        inv.method_5447(19, GuiHelper.item(
            team != null ? class_1802.field_8523 : class_1802.field_8077,
            team != null ? "§d§l✦ Mi Equipo — 2v2" : "§c§l✘ Sin Equipo",
            team != null
                ? new String[]{
                    "§7Nombre: §e\"" + team.teamName + "\"",
                    "§7Líder:  §f" + team.leaderName,
                    "§7Comp.:  §f" + team.memberName,
                    "§7ELO:    §d" + team.elo,
                    "§7V: §a" + team.wins + " §7D: §c" + team.losses,
                    " ",
                    "§e▶ Clic para ver perfil completo"
                  }
                : new String[]{
                    "§7Usa §e/ranked2v2 invitar <jugador> <nombre>",
                    "§7para crear tu equipo."
                  }
        ));

        // Top Equipos
        inv.method_5447(21, GuiHelper.item(
            class_1802.field_8695,
            "§6§l🏆 Top Equipos — 2v2",
            "§7Ver el ranking de equipos.",
            " ",
            "§e▶ Clic para ver"
        ));

        // Buscar Battle 2v2
        inv.method_5447(23, GuiHelper.item(
            class_1802.field_8371,
            "§d§l⚔ Buscar Batalla 2v2",
            "§7Equipos en cola: §e" + TwoVTwoMatchmakingManager.getQueueSize(),
            team != null
                ? (TwoVTwoMatchmakingManager.isInQueue(player.method_5667()) ? "§c§lTu equipo está en cola" : "§7Únete para batallar")
                : "§c§lNecesitas un equipo",
            " ",
            team != null ? "§e▶ Clic para entrar/salir" : "§8▶ No disponible"
        ));

        // Reglas
        inv.method_5447(25, GuiHelper.item(
            class_1802.field_8529,
            "§c§l📋 Reglas — 2v2",
            "§7Reglas y prohibidos propios del modo.",
            " ",
            "§e▶ Clic para ver"
        ));

        // Historial
        inv.method_5447(37, GuiHelper.item(
            class_1802.field_8557,
            "§d§l📜 Historial — 2v2",
            team != null
                ? "§7Partidas: §f" + (team.wins + team.losses)
                : "§7Sin equipo registrado",
            team != null ? "§7Win rate: §e" + team.getWinRate() + "%" : "",
            " ",
            "§e▶ Clic para ver"
        ));

        // Recompensas
        inv.method_5447(43, GuiHelper.item(
            class_1802.field_8106,
            "§e§l🎁 Recompensas — 2v2",
            "§7Recompensas por rango y temporada.",
            " ",
            "§e▶ Clic para ver"
        ));

        // Info comandos
        inv.method_5447(31, GuiHelper.item(
            class_1802.field_8674,
            "§7§l📖 Comandos 2v2",
            "§e/ranked2v2 invitar <jugador> <nombre>",
            "§e/ranked2v2 aceptar",
            "§e/ranked2v2 cola",
            "§e/ranked2v2 salir"
        ));

        // Volver
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Selector de modos"));

        // The handler receives the same inv instance the items were placed in. The "twovtwo_menu"
        // id is what sets this screen apart from the other screens built on LockedScreenHandler.
        player.method_17355(new class_747(
                (syncId, playerInv, viewer) -> new LockedScreenHandler(syncId, playerInv, inv, "twovtwo_menu"),
                class_2561.method_43470("§d§l⚔ IxleTec — 2 vs 2")
        ));
    }
}
