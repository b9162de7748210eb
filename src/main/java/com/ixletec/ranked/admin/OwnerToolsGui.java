/*
 * Builds a 54-slot admin tools menu and opens it for the given player under the handler tag
 * owner_tools. The container gets a background fill and a border first, and then fixed slots
 * receive items: a header, queue clearing, a live status summary, a command reference, the current
 * ELO values and a back item in slot 49. Every number shown is read from MatchmakingManager and
 * AdminConfig while open runs. The texts are therefore a snapshot that changes only when open is
 * called again.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class OwnerToolsGui {

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        // The fill and the border are laid down before any item is placed, so the items set
        // afterwards are the last thing written to their slots.
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8085);

        // In the status item below, the active-match count is shown against the number 5 written
        // into the text, not against a configured arena count.
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
                "§b§l🔧 Herramientas Admin"));

        // ── Limpiar cola ──────────────────────────────────────
        inv.method_5447(19, GuiHelper.item(class_1802.field_8550,
                "§c§l🧹 Limpiar Cola",
                "§7Vacía la cola de todos los jugadores",
                "§7Jugadores en cola ahora: §e" + MatchmakingManager.getQueueSize(),
                " ", "§e▶ Clic para limpiar"));

        // ── Ver estado en vivo ────────────────────────────────
        inv.method_5447(21, GuiHelper.item(class_1802.field_8251,
                "§d§l⚔ Estado en Vivo",
                "§7Cola: §e" + MatchmakingManager.getQueueSize() + " jugadores",
                "§7Partidas activas: §e" + MatchmakingManager.getActiveMatchCount() + "/5 arenas",
                "§7Ranked: " + (AdminConfig.rankedEnabled ? "§aACTIVO" : "§cINACTIVO"),
                "§7Temporada: §f#" + AdminConfig.seasonNumber,
                "§7Días restantes: §e" + AdminConfig.daysRemaining()));

        // ── Comandos de admin ─────────────────────────────────
        inv.method_5447(23, GuiHelper.item(class_1802.field_8674,
                "§e§l📋 Comandos de Admin",
                "§7/ranked limpiar §8— Limpia tu estado",
                "§7/ranked limpiar <jugador> §8— Limpia a otro",
                "§7/ranked owner add <jugador>",
                "§7/ranked owner remove <jugador>",
                "§7/ranked owner §8— Abre este panel"));

        // ── Info de ELO ───────────────────────────────────────
        inv.method_5447(25, GuiHelper.item(class_1802.field_8287,
                "§a§l📊 ELO Actual",
                "§7Victoria: §a+" + AdminConfig.eloWin + " ELO",
                "§7Derrota:  §c-" + AdminConfig.eloLoss + " ELO",
                "§7Mínimo: §f0",
                " ", "§8Edita en admin_config.json"));

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§c« Volver"));

        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new OwnerScreenHandler(syncId, playerInv, inv, "owner_tools"),
                class_2561.method_43470("§b§l🔧 Herramientas Admin")));
    }
}
