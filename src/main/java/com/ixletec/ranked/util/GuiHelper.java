/*
 * Builds the item stacks and slot fillings that the menu screens share. glass() makes a stack with
 * the name "§r" and an empty lore list. item() makes a stack with a given name and optional lore
 * lines. fillBackground and addBorder write such stacks into an inventory's slots.
 */
package com.ixletec.ranked.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class GuiHelper {

    /**
     * A new stack is built on each call, so stacks returned by separate calls are separate
     * objects.
     */
    public static class_1799 glass(class_1792 glassType) {
        class_1799 stack = new class_1799(glassType);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("§r"));
        stack.method_57379(class_9334.field_49632, new class_9290(List.of()));
        return stack;
    }

    public static class_1799 item(class_1792 type, String name, String... loreLines) {
        class_1799 stack = new class_1799(type);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        // With no lore arguments the lore is left unset, which differs from glass(), where it is
        // set to an empty list.
        if (loreLines.length > 0) {
            List<class_2561> lore = new ArrayList<>();
            for (String line : loreLines) lore.add(class_2561.method_43470(line));
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        return stack;
    }

    public static class_1799 backButton() {
        return item(class_1802.field_8107, "§c« Regresar al Menú",
                "§7Clic para volver al menú principal");
    }

    public static void fillBackground(class_1277 inv, class_1792 glass) {
        class_1799 bg = glass(glass);
        // The one template is copied per slot through method_7972, so slots do not share the
        // template object.
        for (int i = 0; i < inv.method_5439(); i++) inv.method_5447(i, bg.method_7972());
    }

    /**
     * This assumes a 54-slot, nine-wide grid: top row 0–8, bottom row 45–53, left column 0, 9, …,
     * 45, right column 8, 17, …, 53. The four corners are written twice, and each write gets a
     * fresh stack.
     */
    public static void addBorder(class_1277 inv, class_1792 borderItem) {
        for (int i = 0; i < 9; i++) inv.method_5447(i, glass(borderItem));
        for (int i = 45; i < 54; i++) inv.method_5447(i, glass(borderItem));
        for (int i = 0; i < 54; i += 9) inv.method_5447(i, glass(borderItem));
        for (int i = 8; i < 54; i += 9) inv.method_5447(i, glass(borderItem));
    }
}
