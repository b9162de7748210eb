// Stand-in for Cobblemon's BattleActor: one participant of a battle and its team.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public abstract class BattleActor {
    protected final UUID uuid;
    protected final List<BattlePokemon> pokemonList;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = List.copyOf(pokemonList);
    }

    public UUID getUuid() { return uuid; }

    public List<BattlePokemon> getPokemonList() { return pokemonList; }
}
