// Stand-in for Minecraft's ItemStack: an item with its data components (name, lore).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(null);
    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) { this.item = item; }

    /** set: stores a data component. */
    public <T> T method_57379(class_9331<? super T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) components.put(type, value);
        return old;
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    /** copy */
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Only a null item counts as empty; Minecraft also checks air and a count of zero.
     */
    public boolean method_7960() { return item == null; }

    public class_1792 method_7909() { return item; }

    /** The name and lore a player reads on hover, or null when the stack shows no name. */
    public String describe() {
        class_2561 name = method_57824(class_9334.field_49631);
        if (name == null || MinecraftServer.plain(name.getString()).isBlank()) return null;
        StringBuilder sb = new StringBuilder(MinecraftServer.plain(name.getString()));
        class_9290 lore = method_57824(class_9334.field_49632);
        if (lore != null) for (class_2561 l : lore.comp_2400()) sb.append(" | ").append(MinecraftServer.plain(l.getString()));
        return sb.toString();
    }
}
