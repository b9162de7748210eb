// Stand-in for Cobblemon's BattleFledEvent: a player ran from a battle.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

public class BattleFledEvent {
    private final PokemonBattle battle;
    private final PlayerBattleActor fleeingActor;

    public BattleFledEvent(PokemonBattle battle, PlayerBattleActor fleeingActor) {
        this.battle = battle;
        this.fleeingActor = fleeingActor;
    }

    public PokemonBattle getBattle() { return battle; }
    public PlayerBattleActor getFleeingActor() { return fleeingActor; }
}
