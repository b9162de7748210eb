/*
 * Builds the main ranked menu for one player. It loads or creates their PlayerData, then fills a
 * 54-slot container with header, profile, top, queue, rules, history and rewards items and opens
 * it under handler id "main". All figures shown (ELO, rank name, wins, losses, queue size) are
 * read once when the menu opens and do not change while it stays open.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class MainMenuGui {

    public static void open(class_3222 player) {
        // Looked up by the player's id and current name, so a new player gets a record the first
        // time this menu opens.
        PlayerData data = RankedDatabase.getOrCreate(
                player.method_5667(), player.method_5477().getString());

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8739);
        // The background goes first and the border second, and content items are set afterwards so
        // they take over their slots.
        GuiHelper.addBorder(inv, class_1802.field_8703);

        // ── Header ──────────────────────────────────────────────────
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§6§l✦ IxleTec Ranked ✦",
                "§7Sistema competitivo oficial",
                " ",
                "§7Jugador: §f" + player.method_5477().getString(),
                data.getRankName() + " §7| §fELO: " + data.elo));

        // ── Fila principal ───────────────────────────────────────────

        // Perfil del jugador
        inv.method_5447(19, GuiHelper.item(class_1802.field_8477,
                "§b§l⚡ Mi Perfil",
                "§7Rango actual: " + data.getRankName(),
                "§7ELO: §f" + data.elo,
                "§7Victorias: §a" + data.wins + " §7| Derrotas: §c" + data.losses,
                " ",
                "§e▶ Clic para ver tu perfil completo"));

        // ── Top, cola y reglas ──────────────────────────────────────
        inv.method_5447(21, GuiHelper.item(class_1802.field_8695,
                "§6§l🏆 Top Ranked",
                "§7Ver el ranking de los mejores",
                "§7entrenadores del servidor.",
                " ",
                "§e▶ Clic para ver"));

        // The queue size and whether this player is queued are read at build time; the second lore
        // line switches between the in-queue warning and the join prompt.
        inv.method_5447(23, GuiHelper.item(class_1802.field_8802,
                "§a§l⚔ Buscar Batalla",
                "§7Jugadores en cola: §e" + RankedDatabase.getQueueSize(),
                RankedDatabase.isInQueue(player.method_5667())
                    ? "§c§lEstás en cola actualmente"
                    : "§7Únete para batallar",
                " ",
                "§e▶ Clic para gestionar tu cola"));

        // The main row uses slots 19, 21, 23 and 25, every other slot of the third row; the row
        // below uses slots 37 and 43 near the edges.
        inv.method_5447(25, GuiHelper.item(class_1802.field_8529,
                "§c§l📋 Reglas y Rangos",
                "§7Reglas del modo ranked,",
                "§7rangos y Pokémon prohibidos.",
                " ",
                "§e▶ Clic para ver"));

        // ── Segunda fila ─────────────────────────────────────────────
        inv.method_5447(37, GuiHelper.item(class_1802.field_8557,
                "§d§l📜 Historial",
                "§7Partidas jugadas: §f" + (data.wins + data.losses),
                "§7Win rate: §e" + data.getWinRate() + "%",
                " ",
                "§e▶ Clic para ver"));

        inv.method_5447(43, GuiHelper.item(class_1802.field_8106,
                "§e§l🎁 Recompensas",
                "§7Ver premios al final de temporada",
                "§7según tu rango alcanzado.",
                " ",
                "§e▶ Clic para ver"));

        // ── Volver ───────────────────────────────────────────────────
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Selector de modos"));

        // The id "main" tells this handler apart from the other menus, which use ids such as
        // "historial" and "doubles_top:1".
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "main"),
                class_2561.method_43470("§6§l✦ IxleTec Ranked ✦")));
    }
}
