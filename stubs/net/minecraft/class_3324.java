// Stand-in for Minecraft's PlayerManager: the players online.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    /** getPlayer by UUID; null when offline. */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    /** getPlayer by exact name; null when offline. */
    public class_3222 method_14566(String name) {
        // This match is exact and case-sensitive, unlike Minecraft's lookup by name, which ignores
        // case.
        for (class_3222 p : players) if (p.method_5477().getString().equals(name)) return p;
        return null;
    }

    /** getPlayerList */
    public List<class_3222> method_14571() { return players; }

    /** broadcast: every player gets the line, and the console shows it once. */
    public void method_43514(class_2561 msg, boolean overlay) {
        String line = MinecraftServer.plain(msg.getString());
        for (class_3222 p : players) synchronized (p.messages) { p.messages.add(line); }
        server.print("[broadcast] " + line);
    }

    public void add(class_3222 player) { players.add(player); }

    public void remove(class_3222 player) { players.remove(player); }
}
