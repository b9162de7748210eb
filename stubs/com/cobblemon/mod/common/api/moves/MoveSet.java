// Stand-in for Cobblemon's MoveSet: the moves a Pokémon knows.
package com.cobblemon.mod.common.api.moves;

import java.util.Iterator;
import java.util.List;

public class MoveSet implements Iterable<Move> {
    private final List<Move> moves;

    public MoveSet(List<Move> moves) { this.moves = moves; }

    @Override public Iterator<Move> iterator() { return moves.iterator(); }
}
