/*
 * Builds the Doubles hub screen: a 54-slot chest decorated through GuiHelper, with one item per
 * section (profile, ranking, queue, rules, history, rewards, back). The lore on these items is
 * built from the player's PlayerData and the current state of DoublesMatchmakingManager. Every
 * value is read once while the items are built, so counts and queue status stay a snapshot until
 * the screen is opened again. The finished inventory is wrapped in a LockedScreenHandler tagged
 * doubles_menu and opened for the player.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Menú principal de Dobles (co-op).
 * Muestra ELO de Dobles (independiente del de Singles).
 */
public class DoublesMenuGui {

    /**
     * Both queue lines come from DoublesMatchmakingManager: the count covers the whole Doubles
     * queue, while the status line checks this player's UUID, so a player who is already queued
     * sees the red warning instead of the invitation.
     */
    public static void open(class_3222 player) {
        // The record is looked up by UUID together with the current display name, and only its
        // Doubles fields and helpers are read here.
        PlayerData data = RankedDatabase.getOrCreate(player.method_5667(), player.method_5477().getString());

        // Slots are written in order, so each later method_5447 call replaces whatever the
        // background or border helpers left in that slot.
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        // Título
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l⚔⚔ IxleTec — Dobles ⚔⚔",
                "§7Formato: 1v1 con 2 Pokémon activos",
                " ",
                "§7Jugador: §f" + player.method_5477().getString(),
                data.getDoublesRankName() + " §7| §fELO: " + data.doublesElo));

        // Mi Perfil Dobles (19)
        inv.method_5447(19, GuiHelper.item(class_1802.field_8477,
                "§b§l⚡ Mi Perfil — Dobles",
                "§7Rango: " + data.getDoublesRankName(),
                "§7ELO Dobles: §f" + data.doublesElo,
                "§7V: §a" + data.doublesWins + " §7| D: §c" + data.doublesLosses,
                "§7Win Rate: §e" + data.getDoublesWinRate() + "%",
                " ",
                "§e▶ Clic para ver tu perfil completo"));

        // Top Dobles (21)
        inv.method_5447(21, GuiHelper.item(class_1802.field_8695,
                "§6§l🏆 Top — Dobles",
                "§7Ver el ranking de Dobles.",
                " ",
                "§e▶ Clic para ver"));

        // Buscar Batalla (23)
        inv.method_5447(23, GuiHelper.item(class_1802.field_8845,
                "§a§l⚔⚔ Buscar Batalla Dobles",
                "§7En cola: §e" + DoublesMatchmakingManager.getQueueSize(),
                DoublesMatchmakingManager.isInQueue(player.method_5667())
                        ? "§c§lEstás en cola actualmente"
                        : "§7Únete para batallar en Dobles",
                " ",
                "§e▶ Clic para gestionar cola"));

        // Reglas (25)
        inv.method_5447(25, GuiHelper.item(class_1802.field_8529,
                "§c§l📋 Reglas — Dobles",
                "§7Reglas y prohibidos propios del modo.",
                " ",
                "§e▶ Clic para ver"));

        // Historial Dobles (37)
        inv.method_5447(37, GuiHelper.item(class_1802.field_8557,
                "§d§l📜 Historial — Dobles",
                "§7Partidas: §f" + (data.doublesWins + data.doublesLosses),
                "§7Win rate: §e" + data.getDoublesWinRate() + "%",
                " ",
                "§e▶ Clic para ver"));

        // Recompensas Dobles (43)
        inv.method_5447(43, GuiHelper.item(class_1802.field_8106,
                "§e§l🎁 Recompensas — Dobles",
                "§7Recompensas por rango y temporada.",
                " ",
                "§e▶ Clic para ver"));

        // Volver (49)
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Selector de modos"));

        // The tag doubles_menu sets this screen apart from the doubles_sub tag of the profile and
        // history screens and the doubles_cola tag of the queue screen.
        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "doubles_menu"),
                class_2561.method_43470("§b§l⚔⚔ IxleTec — Dobles")));
    }
}
