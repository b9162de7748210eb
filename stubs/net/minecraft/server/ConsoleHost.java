// The start of the stand-in host (it stands in for Fabric Loader and the dedicated server's
// console): reads fabric.mod.json, creates the mod's main entrypoint and calls onInitialize(),
// fires command registration, SERVER_STARTING and SERVER_STARTED, ticks, and takes one action a
// line from standard input (see README). Tests drive it with the same lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonHealedEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2556;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7157;
import net.minecraft.class_7471;

public class ConsoleHost {
    public final MinecraftServer server;
    private static boolean modLoaded;
    private int mark;

    private ConsoleHost(MinecraftServer server) { this.server = server; }

    /** Loads the mod into a new server on the given world folder and starts it. */
    public static ConsoleHost start(Path worldDir, boolean dedicated) throws Exception {
        Files.createDirectories(worldDir);
        MinecraftServer server = new MinecraftServer(worldDir, dedicated);
        Cobblemon.INSTANCE.server = server;
        JsonObject manifest;
        try (Reader r = new InputStreamReader(ConsoleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            manifest = new Gson().fromJson(r, JsonObject.class);
        }
        // Only the first main entrypoint is created; Fabric Loader creates every entrypoint listed
        // under main.
        String main = manifest.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        // Like Fabric Loader, the mod is created once a process, however many worlds follow.
        if (!modLoaded) ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
        modLoaded = true;
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().dispatcher, new class_7157(),
                dedicated ? class_2170.class_5364.field_25420 : class_2170.class_5364.field_25421);
        ConsoleHost host = new ConsoleHost(server);
        CountDownLatch started = new CountDownLatch(1);
        // Both events fire back to back here; in Minecraft, SERVER_STARTING comes before the
        // worlds load and SERVER_STARTED after.
        server.start(() -> {
            try {
                ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
                ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
            } finally { started.countDown(); }
        });
        started.await();
        server.print("[host] " + manifest.get("name").getAsString() + " started on " + worldDir
                + (dedicated ? " (dedicated server)" : " (integrated server)"));
        return host;
    }

    public class_3222 player(String name) { return server.method_3760().method_14566(name); }

    /** Runs one console line and returns what was printed while it ran. */
    public List<String> run(String line) {
        mark = server.output.size();
        try {
            act(line.trim());
        } catch (Exception e) {
            server.print("[host] " + e.getMessage());
        }
        return server.output.stream().skip(mark).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Waits up to `seconds` for a line containing `text` printed since the last run; true if seen. */
    public boolean waitFor(String text, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            if (server.output.stream().skip(mark).anyMatch(l -> l.contains(text))) return true;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private void act(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> onServer(() -> join(w[1], w.length > 2 && w[2].equals("op")));
            case "party" -> onServer(() -> party(w[1], Arrays.copyOfRange(w, 2, w.length)));
            case "win" -> onServer(() -> BattleRegistry.win(battleOf(w[1]), need(w[1]).method_5667()));
            case "flee" -> onServer(() -> BattleRegistry.flee(battleOf(w[1]), need(w[1]).method_5667()));
            case "quit" -> onServer(() -> quit(need(w[1])));
            case "sleep" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            case "stop" -> server.stop();
            default -> {
                if (line.startsWith("/")) {
                    onServer(() -> server.method_3734().method_44252(server.method_3739(), line.substring(1)));
                    return;
                }
                class_3222 p = need(w[0]);
                String rest = line.substring(w[0].length()).trim();
                if (rest.startsWith("/")) {
                    onServer(() -> server.method_3734().method_44252(new class_2168(server, p, false), rest.substring(1)));
                    return;
                }
                switch (w.length > 1 ? w[1] : "") {
                    case "click" -> onServer(() -> click(p, Integer.parseInt(w[2])));
                    case "screen" -> server.print(p.describeScreen());
                    case "say" -> onServer(() -> say(p, rest.substring(3).trim()));
                    case "use" -> onServer(() -> use(p, w[2]));
                    case "heal" -> onServer(() -> heal(p));
                    case "die" -> onServer(() -> die(p));
                    case "move" -> onServer(() -> p.moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                    default -> server.print("[host] unknown line: " + line);
                }
            }
        }
    }

    /** Runs the action on the server thread; a line that can't be done is reported, not run. */
    private void onServer(Runnable action) {
        server.runAndSettle(() -> {
            try { action.run(); } catch (Refused e) { server.print("[host] " + e.getMessage()); }
        });
    }

    private static class Refused extends RuntimeException {
        Refused(String message) { super(message); }
    }

    private class_3222 need(String name) {
        class_3222 p = player(name);
        if (p == null) throw new Refused(name + " is not online");
        return p;
    }

    private PokemonBattle battleOf(String name) {
        PokemonBattle b = BattleRegistry.findBattle(need(name).method_5667());
        if (b == null) throw new Refused(name + " is in no battle");
        return b;
    }

    private void join(String name, boolean op) {
        class_3222 p = new class_3222(server, name, op ? 4 : 0);
        server.method_3760().add(p);
        server.print("[host] " + name + " joined" + (op ? " (op)" : ""));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(p), new PacketSender() {}, server);
    }

    private void quit(class_3222 p) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(p), server);
        server.method_3760().remove(p);
        server.print("[host] " + p.method_5477().getString() + " left");
    }

    /**
     * SPECIES[<PRE<PRE…][:ABILITY[:ITEM[:MOVE+MOVE…]]], ITEM a cobblemon item name; up to six, the
     * rest of the slots empty.
     */
    private void party(String name, String[] specs) {
        class_3222 p = need(name);
        PlayerPartyStore store = Cobblemon.INSTANCE.getStorage().getParty(p);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            if (i >= specs.length) { store.set(i, null); continue; }
            String[] f = specs[i].split(":", -1);
            String[] line = f[0].split("<");
            Species species = null;
            for (int j = line.length - 1; j >= 0; j--) species = new Species(line[j], species);
            String item = f.length > 2 && !f[2].isEmpty() && !f[2].equals("-") ? "cobblemon:" + f[2] : null;
            List<Move> moves = new ArrayList<>();
            if (f.length > 3 && !f[3].isEmpty()) for (String m : f[3].split("\\+")) moves.add(new Move(m));
            store.set(i, new Pokemon(species, new Ability(f.length > 1 ? f[1] : ""), new MoveSet(moves),
                    item == null ? class_1799.field_8037 : new class_1799(new class_1792(item)), p.method_5667()));
            shown.add(species.getName());
        }
        server.print("[host] " + name + "'s party: " + shown);
    }

    private void click(class_3222 p, int slot) {
        if (!(p.openScreen instanceof class_1707 screen)) { server.print("[host] " + p.method_5477().getString() + " has no screen open"); return; }
        screen.method_7593(slot, 0, class_1713.field_7790, p);
    }

    private void say(class_3222 p, String text) {
        // Only ALLOW_CHAT_MESSAGE is fired; Fabric also fires CHAT_MESSAGE once a message it
        // allows has been broadcast.
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new class_7471(text), p, new class_2556.class_7602()))
            server.method_3760().method_43514(net.minecraft.class_2561.method_43470("<" + p.method_5477().getString() + "> " + text), false);
        else server.print("[host] " + p.method_5477().getString() + "'s chat line was taken by the mod: " + text);
    }

    private void use(class_3222 p, String item) {
        p.mainHand = new class_1799(new class_1792(item));
        class_1271<class_1799> r = UseItemCallback.EVENT.invoker().interact(p, (class_3218) p.method_37908(), class_1268.field_5808);
        server.print("[host] " + p.method_5477().getString() + " uses " + item + ": " + (r.failed ? "refused" : "allowed"));
    }

    private void heal(class_3222 p) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(p);
        for (int i = 0; i < 6; i++) {
            Pokemon mon = party.get(i);
            if (mon == null) continue;
            PokemonHealedEvent ev = CobblemonEvents.POKEMON_HEALED.post(new PokemonHealedEvent(mon));
            server.print("[host] heal of " + p.method_5477().getString() + "'s " + mon.getSpecies().getName()
                    + (ev.isCanceled() ? " cancelled" : " done"));
            return;
        }
        server.print("[host] " + p.method_5477().getString() + " has no Pokémon to heal");
    }

    private void die(class_3222 p) {
        server.print("[host] " + p.method_5477().getString() + " died");
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(p, new class_1282());
        // The same player object is simply moved back to spawn, so any reference to the dead
        // player stays live; Minecraft replaces the ServerPlayerEntity with a new one on respawn
        // and Fabric fires its respawn events, neither of which happens here.
        p.moveTo(0.5, class_3218.SURFACE + 1, 0.5);
        server.print("[host] " + p.method_5477().getString() + " respawns at the world spawn");
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 && !args[0].startsWith("--") ? args[0] : "world");
        boolean dedicated = !Arrays.asList(args).contains("--integrated");
        ConsoleHost host = start(world, dedicated);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("stop")) break;
            System.out.println("> " + line);
            host.run(line);
        }
        host.server.stop();
        System.exit(0);
    }
}
