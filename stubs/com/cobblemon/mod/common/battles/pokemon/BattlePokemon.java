// Stand-in for Cobblemon's BattlePokemon: a party Pokémon taking part in a battle.
package com.cobblemon.mod.common.battles.pokemon;

import java.util.List;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final Pokemon effectedPokemon;

    public BattlePokemon(Pokemon originalPokemon, Pokemon effectedPokemon, List<?> postBattleEntityOperations, List<?> heldItemManager) {
        this.originalPokemon = originalPokemon;
        this.effectedPokemon = effectedPokemon;
    }

    public Pokemon getOriginalPokemon() { return originalPokemon; }

    public Pokemon getEffectedPokemon() { return effectedPokemon; }
}
