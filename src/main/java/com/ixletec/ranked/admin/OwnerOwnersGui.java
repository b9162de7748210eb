/*
 * Builds and opens a panel showing who can reach the owner panel: the world creator, a note on
 * automatic access for level 4 operators, and up to seven additional owners from
 * AdminConfig.additionalOwners. Each UUID is looked up among the server's players, and a shortened
 * UUID is shown when nobody is found. Owners are not added or removed here; those items only show
 * the /ranked owner commands.
 */
package com.ixletec.ranked.admin;

import com.ixletec.ranked.util.GuiHelper;
import com.ixletec.ranked.util.OwnerScreenHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1277;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Gestión de owners adicionales del servidor.
 */
public class OwnerOwnersGui {

    public static void open(class_3222 player) {
        class_1277 inv = new class_1277(54);
        GuiHelper.fillBackground(inv, class_1802.field_8157);
        GuiHelper.addBorder(inv, class_1802.field_8862);

        // Info sobre el creador del mundo
        String creatorName = "§8Desconocido";
        // With no creator UUID recorded, the header keeps "Desconocido". When the creator is found
        // online, the name is shown with an online tag; otherwise the first eight characters of
        // the UUID string are shown, so 123e4567-e89b-... becomes 123e4567.... A UUID string is
        // always 36 characters, so the substring cannot fail.
        if (AdminConfig.worldCreatorUuid != null) {
            class_3222 creator = player.method_5682().method_3760()
                    .method_14602(AdminConfig.worldCreatorUuid);
            if (creator != null) creatorName = "§a" + creator.method_5477().getString() + " §7(online)";
            else creatorName = "§7UUID: " + AdminConfig.worldCreatorUuid.toString().substring(0,8) + "...";
        }

        inv.method_5447(4, GuiHelper.item(class_1802.field_8137, "§6§l👑 Acceso al Owner Panel",
                "§7Creador del mundo: §f" + creatorName,
                "§7OP nivel 4: §aAcceso automático",
                "§7Owners adicionales: §f" + AdminConfig.additionalOwners.size()));

        // Instrucción
        inv.method_5447(19, GuiHelper.item(class_1802.field_8131,
                "§a§l+ Añadir Owner",
                "§7Usa el comando:",
                "§f/ranked owner add <jugador>",
                "§7El jugador debe estar online"));

        inv.method_5447(25, GuiHelper.item(class_1802.field_8264,
                "§c§l- Quitar Owner",
                "§7Usa el comando:",
                "§f/ranked owner remove <jugador>"));

        // Lista de owners actuales
        List<UUID> ownersList = new ArrayList<>(AdminConfig.additionalOwners);
        // The set is copied into a list so entries can be indexed in its iteration order. Only the
        // first seven get an item; owners beyond the seventh are counted in the header but not
        // listed.
        int[] slots = {28, 29, 30, 31, 32, 33, 34};
        for (int i = 0; i < Math.min(ownersList.size(), slots.length); i++) {
            UUID uid = ownersList.get(i);
            class_3222 target = player.method_5682().method_3760().method_14602(uid);
            String name = target != null ? target.method_5477().getString()
                    : uid.toString().substring(0, 8) + "...";
            inv.method_5447(slots[i], GuiHelper.item(class_1802.field_8575,
                    "§f" + name,
                    "§7UUID: §8" + uid.toString().substring(0, 8) + "...",
                    target != null ? "§aOnline" : "§8Offline"));
        }

        // Slot 31 is one of the owner slots, so the placeholder goes there only when the list is
        // empty and nothing else fills it.
        if (ownersList.isEmpty()) {
            inv.method_5447(31, GuiHelper.item(class_1802.field_8871,
                    "§8Sin owners adicionales",
                    "§7Solo tú (OP nivel 4) tienes acceso"));
        }

        // Volver
        inv.method_5447(49, GuiHelper.item(class_1802.field_8107, "§c« Volver"));

        player.method_17355(new class_747(
                (s, pi, p) -> new OwnerScreenHandler(s, pi, inv, "owner_owners"),
                class_2561.method_43470("§6§l👑 Owners Adicionales")));
    }
}
