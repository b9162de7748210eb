// Stand-in for Minecraft's MessageType.
package net.minecraft;

public class class_2556 {
    /** MessageType.Parameters */
    public static class class_7602 {}
}
