// Stand-in for Minecraft's Fluid: its text form is its id.
package net.minecraft;

public class class_3611 {
    private final String id;

    public class_3611(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
