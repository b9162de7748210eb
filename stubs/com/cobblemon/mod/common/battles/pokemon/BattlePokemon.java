// Stand-in for Cobblemon's BattlePokemon: a party Pokémon taking part in a battle.
package com.cobblemon.mod.common.battles.pokemon;

import java.util.List;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    private final Pokemon originalPokemon;

    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon, List<?> postBattleEntityOperations, List<?> heldItemManager) {
        this.originalPokemon = originalPokemon;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }
}
