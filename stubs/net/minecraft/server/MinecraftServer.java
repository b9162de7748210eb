// Stand-in for Minecraft's MinecraftServer (a plain stand-in so the mod's code runs): a server
// thread that ticks 20 times a second and runs what execute hands it, the players, a flat
// overworld, the command manager and the world folder. Everything shown to a person is printed
// and kept in `output`.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path worldDir;
    private final boolean dedicated;
    private final class_3324 playerManager = new class_3324(this);
    private final class_3218 overworld = new class_3218();
    private final class_2170 commandManager = new class_2170(this);
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    public final List<String> output = new CopyOnWriteArrayList<>();
    /** Tasks handed over and not yet finished. */
    private final AtomicInteger pending = new AtomicInteger();
    private volatile boolean running;
    private Thread thread;

    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir;
        this.dedicated = dedicated;
    }

    /** Hands work to the server thread; it runs before the next tick. */
    public void execute(Runnable task) {
        pending.incrementAndGet();
        tasks.add(task);
    }

    public class_3324 method_3760() { return playerManager; }
    public class_3218 method_30002() { return overworld; }
    public class_2170 method_3734() { return commandManager; }
    public class_2168 method_3739() { return new class_2168(this, null, false); }
    public Path method_27050(class_5218 path) { return worldDir.resolve(path.relative).normalize(); }
    public boolean method_3816() { return dedicated; }

    /** Starts the server thread: first `startup`, then a tick every 50 ms. */
    public void start(Runnable startup) {
        running = true;
        thread = new Thread(() -> {
            runTask(startup);
            while (running) {
                long next = System.currentTimeMillis() + 50;
                Runnable task;
                while ((task = tasks.poll()) != null) {
                    runTask(task);
                    pending.decrementAndGet();
                }
                runTask(() -> ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this));
                long wait = next - System.currentTimeMillis();
                if (wait > 0) try { Thread.sleep(wait); } catch (InterruptedException e) { return; }
            }
        }, "Server thread");
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) thread.interrupt();
    }

    /**
     * Runs the action on the server thread and returns once it and all the work it handed on
     * without a delay have run.
     */
    public void runAndSettle(Runnable action) {
        execute(action);
        try {
            while (pending.get() > 0) Thread.sleep(2);
        } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private void runTask(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            log("Exception on the server thread: " + t);
            t.printStackTrace();
        }
    }

    public void print(String line) {
        output.add(line);
        synchronized (System.out) { System.out.println(line); }
    }

    public void log(String line) { print("[server] " + line); }

    /** The text without its § colour codes. */
    public static String plain(String text) { return text.replaceAll("§.", ""); }
}
