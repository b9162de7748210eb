// Stand-in for Cobblemon's Pokemon: species, ability, moves, held item, level, owner and tera type.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.MoveSet;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

public class Pokemon {
    private final Species species;
    private final Ability ability;
    private final MoveSet moveSet;
    private final class_1799 heldItem;
    private final UUID ownerUUID;
    private final class_2487 persistentData = new class_2487();
    private int level = 50;
    private String teraType;

    public Pokemon(Species species, Ability ability, MoveSet moveSet, class_1799 heldItem, UUID ownerUUID) {
        this.species = species;
        this.ability = ability;
        this.moveSet = moveSet;
        this.heldItem = heldItem;
        this.ownerUUID = ownerUUID;
    }

    public Species getSpecies() { return species; }
    public Ability getAbility() { return ability; }
    public MoveSet getMoveSet() { return moveSet; }
    public class_1799 heldItem() { return heldItem; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public class_2487 getPersistentData() { return persistentData; }
    public int getLevel() { return level; }
    /**
     * Stores any number as given, while Cobblemon's level setter clamps the value and updates
     * experience.
     */
    public void setLevel(int level) { this.level = level; }
    public void setTeraType(String teraType) { this.teraType = teraType; }
    public String getTeraType() { return teraType; }
}
