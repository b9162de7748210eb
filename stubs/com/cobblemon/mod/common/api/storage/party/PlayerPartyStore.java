// Stand-in for Cobblemon's PlayerPartyStore: six slots, null when empty.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class PlayerPartyStore {
    private final Pokemon[] slots = new Pokemon[6];

    public Pokemon get(int slot) { return slot >= 0 && slot < 6 ? slots[slot] : null; }

    public void set(int slot, Pokemon pokemon) { slots[slot] = pokemon; }
}
