/*
 * Builds the ranked queue menu for one player. Queue membership and queue size are read from
 * MatchmakingManager once at open, along with the player's PlayerData. Slot 22 shows a join item
 * when the player is not queued and a searching status item when they are. The leave item at 24,
 * the rules at 31 and the back button at 49 are always placed. The inventory is shown through a
 * LockedScreenHandler tagged cola, and nothing re-reads the queue afterwards, so the counts can go
 * stale while the menu is open.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

public class QueueGui {

    public static void open(class_3222 player) {
        PlayerData data = RankedDatabase.getOrCreate(player.method_5667(), player.method_5477().getString());
        // Both queue values are read before any item is built, so slots 20 and 22 show the same
        // snapshot of queue state.
        boolean enCola = MatchmakingManager.isInQueue(player.method_5667());
        int queueSize  = MatchmakingManager.getQueueSize();

        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8656);
        GuiHelper.addBorder(inv, class_1802.field_8581);

        // Título
        inv.method_5447(4, GuiHelper.item(class_1802.field_8137,
            "§a§l⚔ Cola Ranked — Buscar Batalla"));

        // Info jugador
        inv.method_5447(20, GuiHelper.item(class_1802.field_8477,
            "§b§l📊 Tu Estado",
            "§7Rango: " + data.getRankName(),
            "§7ELO:   §b" + data.elo,
            " ",
            "§7Jugadores en cola: §e" + queueSize,
            enCola ? "§a§l✔ Estás en cola actualmente" : "§7No estás en cola"));

        // Botón unirse / estado de búsqueda
        if (!enCola) {
            // Only one item is ever written to slot 22, chosen by enCola.
            inv.method_5447(22, GuiHelper.item(class_1802.field_8131,
                "§a§l▶ BUSCAR BATALLA",
                "§7Formato: §fSingles (1v1)",
                "§7Traes 6 Pokémon, juegas 3",
                "§7Nivel 100 normalizado",
                " ",
                "§a§l[ CLIC PARA UNIRSE ]"));
        } else {
            // In the queued branch the join prompt becomes a status item that repeats queueSize.
            // The leave item below is added in both branches, so it also appears when the player
            // is not queued.
            inv.method_5447(22, GuiHelper.item(class_1802.field_8839,
                "§a§l✔ BUSCANDO BATALLA...",
                "§7Ya estás en cola.",
                "§7Espera a que se encuentre un rival.",
                " ",
                "§7Jugadores en cola: §e" + queueSize));
        }

        // Botón salir (slot 24)
        inv.method_5447(24, GuiHelper.item(class_1802.field_8264,
            "§c§l✖ SALIR DE COLA",
            "§7Si estás en cola, haz clic aquí",
            "§7para cancelar la búsqueda.",
            " ",
            "§c§l[ CLIC PARA SALIR ]"));

        // Reglas (slot 31)
        inv.method_5447(31, GuiHelper.item(class_1802.field_8255,
            "§e§lℹ Reglas de Cola",
            "§7• Modalidad: §fSingles 1v1",
            "§7• Traes 6 / juegas 3 Pokémon",
            "§7• Nivel 100 normalizado",
            "§7• Sin especies duplicadas",
            "§7• Sin objetos duplicados",
            "§7• Rival dentro de ±300 ELO",
            "§c⚠ Abandonar = derrota automática"));

        // Volver
        inv.method_5447(49, GuiHelper.backButton());

        // The tag string cola is what sets this handler apart from the profile (miperfil) and mode
        // selector (mode_selector) screens built the same way.
        player.method_17355(new class_747(
            (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "cola"),
            class_2561.method_43470("§a§l⚔ Cola Ranked")
        ));
    }
}
