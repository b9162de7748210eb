// Stand-in for Minecraft's LivingEntity.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1309 extends class_1297 {
    protected class_1309(MinecraftServer server, UUID uuid, String name, double x, double y, double z) {
        super(server, uuid, name, x, y, z);
    }
}
