// Stand-in for Minecraft's Text (a plain stand-in: literal text only).
package net.minecraft;

public interface class_2561 {
    /** Text.literal */
    static class_5250 method_43470(String text) { return new class_5250(text); }

    String getString();
}
