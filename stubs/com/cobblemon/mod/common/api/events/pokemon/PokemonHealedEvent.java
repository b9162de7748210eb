// Stand-in for Cobblemon's PokemonHealedEvent: a heal that a handler may cancel.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PokemonHealedEvent {
    private final Pokemon pokemon;
    private boolean canceled;

    public PokemonHealedEvent(Pokemon pokemon) { this.pokemon = pokemon; }

    public Pokemon getPokemon() { return pokemon; }
    public void cancel() { canceled = true; }
    public boolean isCanceled() { return canceled; }
}
