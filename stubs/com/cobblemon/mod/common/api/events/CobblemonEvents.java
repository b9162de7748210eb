// Stand-in for Cobblemon's CobblemonEvents: the three events the mod listens to.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonHealedEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

public class CobblemonEvents {
    public static final EventObservable<PokemonHealedEvent> POKEMON_HEALED = new EventObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<BattleFledEvent> BATTLE_FLED = new EventObservable<>();
}
