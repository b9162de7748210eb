// Stand-in for Cobblemon's BattleStartResult: the battle that was started.
package com.cobblemon.mod.common.battles;

import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public class BattleStartResult {
    private final PokemonBattle battle;

    public BattleStartResult(PokemonBattle battle) { this.battle = battle; }

    public UUID getBattleId() { return battle.getBattleId(); }
}
