/*
 * Builds the Doubles queue screen: a header with the current queue size, a join or leave button
 * chosen by whether DoublesMatchmakingManager has this player's UUID queued, and a back item. All
 * of it is wrapped in a LockedScreenHandler tagged doubles_cola.
 */
package com.ixletec.ranked.gui;

import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.LockedScreenHandler;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Cola de emparejamiento para Dobles.
 */
public class DoublesQueueGui {

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8085);
        GuiHelper.addBorder(inv, class_1802.field_8196);

        inv.method_5447(4, GuiHelper.item(class_1802.field_8845,
                "§b§l⚔⚔ Cola — Dobles",
                "§7Jugadores en cola: §e" + DoublesMatchmakingManager.getQueueSize(),
                " ",
                "§7Valida tu equipo y únete a la cola."));

        // Read once, so the button shows the queue state at the moment the screen opens. Joining
        // or leaving elsewhere only shows once the screen is built again.
        boolean inQueue = DoublesMatchmakingManager.isInQueue(player.method_5667());

        inv.method_5447(22, GuiHelper.item(
                inQueue ? class_1802.field_19058 : class_1802.field_19057,
                inQueue ? "§c§l✘ Salir de la cola" : "§a§l✔ Unirse a la cola",
                inQueue ? "§7Clic para salir de la cola de Dobles."
                        : "§7Valida tu equipo y únete.",
                " ",
                "§7Tu equipo debe ser válido para el modo Dobles."));

        // Botón de salida solo si el jugador ya está en cola
        if (inQueue) {
            // When the player is not queued, slot 24 keeps whatever the background and border
            // helpers put there. When queued, slots 22 and 24 both offer leaving.
            inv.method_5447(24, GuiHelper.item(class_1802.field_8077,
                    "§c§l✘ Salir de la cola",
                    "§7Clic para salir."));
        }

        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§7« Volver", "§7Menú de Dobles"));

        player.method_17355(new class_747(
                (syncId, playerInv, p) -> new LockedScreenHandler(syncId, playerInv, inv, "doubles_cola"),
                class_2561.method_43470("§b§l⚔⚔ Cola — Dobles")));
    }
}
