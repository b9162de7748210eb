// Stand-in for Minecraft's ServerWorld: a flat overworld (stone up to SURFACE, air above, no
// fluids) with a list of entities. Safe to read from any thread.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class class_3218 extends class_1937 {
    /** The y of the highest solid block everywhere. */
    public static final int SURFACE = 64;
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();

    /** getTopY: the first free block above the surface. */
    public int method_8624(class_2902.class_2903 type, int x, int z) { return SURFACE + 1; }

    /** getFluidState: this world has no fluids. */
    public class_3610 method_8316(class_2338 pos) { return new class_3610(new class_3611("minecraft:empty")); }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) { return new class_2680(pos.method_10264() > SURFACE); }

    /** getEntitiesByClass */
    public <T extends class_1297> List<T> method_8390(Class<T> cls, class_238 box, Predicate<? super T> filter) {
        // An entity counts only when its position lies in the box; Minecraft's lookup tests the
        // entity's bounding box against the box instead.
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (cls.isInstance(e) && box.contains(e.method_23317(), e.method_23318(), e.method_23321())) {
                T t = cls.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public void addEntity(class_1297 e) { entities.add(e); }

    public void removeEntity(class_1297 e) { entities.remove(e); }

    public List<class_1297> entities() { return entities; }
}
