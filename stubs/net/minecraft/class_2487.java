// Stand-in for Minecraft's NbtCompound: a map of named elements.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order; Minecraft's NbtCompound hashes its keys, so order isn't fixed.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public boolean method_33133() { return entries.isEmpty(); }
    public Set<String> method_10541() { return entries.keySet(); }
    public class_2520 method_10580(String key) { return entries.get(key); }
    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }

    @Override public class_2520 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }
}
