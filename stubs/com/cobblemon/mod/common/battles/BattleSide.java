// Stand-in for Cobblemon's BattleSide: the actors on one side.
package com.cobblemon.mod.common.battles;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

public class BattleSide {
    private final List<BattleActor> actors;

    public BattleSide(BattleActor... actors) { this.actors = List.of(actors); }

    public List<BattleActor> getActors() { return actors; }
}
