// Stand-in for Minecraft's TypedActionResult: pass or fail.
package net.minecraft;

public class class_1271<T> {
    public final boolean failed;

    private class_1271(boolean failed) { this.failed = failed; }

    /**
     * Both factories drop the value, which Minecraft's result keeps.
     */
    public static <T> class_1271<T> method_22430(T value) { return new class_1271<>(false); }

    public static <T> class_1271<T> method_22431(T value) { return new class_1271<>(true); }
}
