// Stand-in for Cobblemon's Species: an id (e.g. "ho-oh") and the species it evolves from, if any.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.PreEvolution;

public class Species {
    private final String id;
    private final Species preEvolution;

    public Species(String id, Species preEvolution) {
        this.id = id.toLowerCase();
        this.preEvolution = preEvolution;
    }

    public String showdownId() { return id; }

    public String getName() { return Character.toUpperCase(id.charAt(0)) + id.substring(1); }

    public PreEvolution getPreEvolution() { return preEvolution == null ? null : new PreEvolution(preEvolution); }
}
