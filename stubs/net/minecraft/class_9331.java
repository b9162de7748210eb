// Stand-in for Minecraft's ComponentType.
package net.minecraft;

public class class_9331<T> {
    private final String id;

    public class_9331(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
