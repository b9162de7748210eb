// Stand-in for Minecraft's WorldSavePath.
package net.minecraft;

public class class_5218 {
    /** ROOT: the world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
    public final String relative;

    private class_5218(String relative) { this.relative = relative; }
}
