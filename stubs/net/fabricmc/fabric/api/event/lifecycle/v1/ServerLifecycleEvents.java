// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(ls -> server -> {
        for (ServerStarting l : ls) l.onServerStarting(server);
    });
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(ls -> server -> {
        for (ServerStarted l : ls) l.onServerStarted(server);
    });

    @FunctionalInterface
    public interface ServerStarting { void onServerStarting(MinecraftServer server); }

    @FunctionalInterface
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
}
