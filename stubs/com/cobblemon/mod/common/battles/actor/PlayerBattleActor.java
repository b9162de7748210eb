// Stand-in for Cobblemon's PlayerBattleActor: a player in a battle.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import net.minecraft.class_3222;

public class PlayerBattleActor extends BattleActor {
    public PlayerBattleActor(UUID playerUuid, List<BattlePokemon> team) { super(playerUuid, team); }

    /** The player, or null when offline. */
    public class_3222 getEntity() { return Cobblemon.INSTANCE.server.method_3760().method_14602(uuid); }
}
