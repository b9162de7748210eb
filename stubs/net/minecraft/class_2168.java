// Stand-in for Minecraft's ServerCommandSource: a player or the console running a command.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3222 player, boolean silent) {
        this.server = server;
        this.player = player;
        this.silent = silent;
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendError */
    public void method_9213(class_2561 msg) {
        if (silent) return;
        // Sent as given, without the red colour Minecraft's sendError adds; feedback also comes
        // through here, with broadcastToOps ignored.
        if (player != null) player.method_7353(msg, false);
        else server.print("[console] " + MinecraftServer.plain(msg.getString()));
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> msg, boolean broadcastToOps) { method_9213(msg.get()); }

    public MinecraftServer method_9211() { return server; }

    /** hasPermissionLevel: the console has every level. */
    public boolean method_9259(int level) { return player == null || player.method_5687(level); }

    /** withSilent */
    public class_2168 method_9217() { return new class_2168(server, player, true); }
}
