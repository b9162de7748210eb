// Stand-in for Cobblemon's PokemonEntity: a Pokémon sent out into the world, tied to a battle
// while one runs.
package com.cobblemon.mod.common.entity.pokemon;

import java.util.UUID;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1297;
import net.minecraft.server.MinecraftServer;

public class PokemonEntity extends class_1297 {
    private volatile UUID battleId;

    public PokemonEntity(MinecraftServer server, Pokemon pokemon, UUID battleId, double x, double y, double z) {
        super(server, UUID.randomUUID(), pokemon.getSpecies().getName(), x, y, z);
        this.battleId = battleId;
    }

    /** The battle this Pokémon is fighting in, or null. */
    public UUID getBattleId() { return battleId; }

    public void leaveBattle() { battleId = null; }
}
