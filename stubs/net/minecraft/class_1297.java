// Stand-in for Minecraft's Entity: identity, position, world and server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    protected final MinecraftServer server;
    protected final UUID uuid;
    protected final String name;
    protected class_3218 world;
    protected double x, y, z;
    protected float yaw, pitch;

    protected class_1297(MinecraftServer server, UUID uuid, String name, double x, double y, double z) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        // The world comes from the server, where a Minecraft entity is given its world when
        // constructed.
        this.world = server.method_30002();
        this.x = x; this.y = y; this.z = z;
    }

    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public MinecraftServer method_5682() { return server; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_1937 method_37908() { return world; }
    public boolean method_5687(int level) { return false; }

    /** discard: the entity leaves its world. */
    public void method_31472() { world.removeEntity(this); }
}
