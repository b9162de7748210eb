// Stand-in for Minecraft's CommandManager: runs the registered commands through the dispatcher
// and records (and prints) every other command it is asked to run, such as give or summon.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.MinecraftServer;

public class class_2170 {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /** The commands run that no registered command handles, in order. */
    public final List<String> executed = new CopyOnWriteArrayList<>();
    private final MinecraftServer server;

    public class_2170(MinecraftServer server) { this.server = server; }

    /** RegistrationEnvironment */
    public enum class_5364 { field_25420, field_25421 }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** executeWithPrefix */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        // Unregistered roots are recorded instead of run; Minecraft dispatches every line and
        // reports unknown commands.
        if (!dispatcher.hasRoot(line.split(" ", 2)[0])) {
            executed.add(line);
            server.print("[server command] " + line);
            return;
        }
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470("§c" + e.getMessage()));
        } catch (RuntimeException e) {
            server.log("Command exception: /" + line + " -> " + e);
            source.method_9213(class_2561.method_43470("§cAn unexpected error occurred trying to execute that command"));
        }
    }
}
