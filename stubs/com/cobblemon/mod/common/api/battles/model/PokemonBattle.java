// Stand-in for Cobblemon's PokemonBattle: a running battle between two sides.
package com.cobblemon.mod.common.api.battles.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleSide;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final BattleFormat format;
    private final BattleSide side1, side2;

    public PokemonBattle(BattleFormat format, BattleSide side1, BattleSide side2) {
        this.format = format;
        this.side1 = side1;
        this.side2 = side2;
    }

    public UUID getBattleId() { return battleId; }
    public BattleFormat getFormat() { return format; }
    public BattleSide getSide1() { return side1; }
    public BattleSide getSide2() { return side2; }

    public List<BattleActor> getActors() {
        List<BattleActor> all = new ArrayList<>(side1.getActors());
        all.addAll(side2.getActors());
        return all;
    }
}
