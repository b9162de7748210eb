// Stand-in for Minecraft's ServerPlayerEntity: a player joined to the stand-in server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public int permissionLevel;

    public class_3222(MinecraftServer server, String name, int permissionLevel) {
        super(server, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name, 0.5, 65, 0.5);
        this.permissionLevel = permissionLevel;
    }

    @Override public boolean method_5687(int level) { return permissionLevel >= level; }

    /** teleport */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw; this.pitch = pitch;
        // Each teleport prints a console line here; Minecraft's teleport prints nothing to the
        // console.
        server.print("[" + name + "] teleported to " + String.format(java.util.Locale.ROOT,
                "%.1f %.1f %.1f (yaw %.0f)", x, y, z, yaw));
    }

    /** Moves the player without a teleport message (the player walks there). */
    public void moveTo(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
}
