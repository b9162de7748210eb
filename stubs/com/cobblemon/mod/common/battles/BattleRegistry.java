// Stand-in for Cobblemon's BattleRegistry: starts battles (no battle engine runs; each player's
// lead is sent out beside them; an actor without Pokémon is refused with an exception) and ends
// them when the host says who won or who fled.
package com.cobblemon.mod.common.battles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();
    private static final Map<UUID, PokemonBattle> battles = new ConcurrentHashMap<>();

    /**
     * This method is static here, while Cobblemon's BattleRegistry is a Kotlin object whose
     * startBattle is an instance method reached through INSTANCE. Calls through INSTANCE still
     * compile against this stub.
     */
    public static BattleStartResult startBattle(BattleFormat format, BattleSide side1, BattleSide side2, boolean canPreempt) {
        MinecraftServer server = Cobblemon.INSTANCE.server;
        PokemonBattle battle = new PokemonBattle(format, side1, side2);
        for (BattleActor actor : battle.getActors())
            if (actor.getPokemonList().isEmpty()) throw new IllegalArgumentException("A battle actor has no Pokémon to send out");
        battles.put(battle.getBattleId(), battle);
        for (BattleActor actor : battle.getActors()) {
            class_3222 player = actor instanceof PlayerBattleActor pba ? pba.getEntity() : null;
            if (player != null)
                server.method_30002().addEntity(new PokemonEntity(server, actor.getPokemonList().get(0).getOriginalPokemon(),
                        battle.getBattleId(), player.method_23317() + 1, player.method_23318(), player.method_23321()));
        }
        server.print("[battle] " + format + " started: " + describe(side1) + " vs " + describe(side2));
        return new BattleStartResult(battle);
    }

    /** The running battle the player is in, or null. */
    public static PokemonBattle findBattle(UUID player) {
        for (PokemonBattle b : battles.values())
            for (BattleActor a : b.getActors()) if (a.getUuid().equals(player)) return b;
        return null;
    }

    /** Ends the battle with the side of the given player as winner. */
    public static void win(PokemonBattle battle, UUID winner) {
        BattleSide side = battle.getSide1().getActors().stream().anyMatch(a -> a.getUuid().equals(winner))
                ? battle.getSide1() : battle.getSide2();
        close(battle);
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle, new ArrayList<>(side.getActors())));
    }

    /** The player runs: the battle ends with no winner. */
    public static void flee(PokemonBattle battle, UUID runner) {
        PlayerBattleActor actor = null;
        for (BattleActor a : battle.getActors())
            if (a.getUuid().equals(runner) && a instanceof PlayerBattleActor pba) actor = pba;
        close(battle);
        CobblemonEvents.BATTLE_FLED.post(new BattleFledEvent(battle, actor));
    }

    private static void close(PokemonBattle battle) {
        battles.remove(battle.getBattleId());
        MinecraftServer server = Cobblemon.INSTANCE.server;
        for (var e : server.method_30002().entities())
            if (e instanceof PokemonEntity pe && battle.getBattleId().equals(pe.getBattleId())) pe.leaveBattle();
        server.print("[battle] " + battle.getFormat() + " ended");
    }

    private static String describe(BattleSide side) {
        List<String> parts = new ArrayList<>();
        for (BattleActor a : side.getActors()) {
            class_3222 p = a instanceof PlayerBattleActor pba ? pba.getEntity() : null;
            List<String> mons = new ArrayList<>();
            for (BattlePokemon bp : a.getPokemonList())
                mons.add(bp.getOriginalPokemon().getSpecies().getName() + " L" + bp.getOriginalPokemon().getLevel());
            parts.add((p == null ? a.getUuid().toString() : p.method_5477().getString()) + " " + mons);
        }
        return String.join(" + ", parts);
    }
}
