// Stand-in for Cobblemon's BattleFormat (a Kotlin class, reached through its Companion).
package com.cobblemon.mod.common.battles;

public class BattleFormat {
    public static final Companion Companion = new Companion();
    private final String name;

    private BattleFormat(String name) { this.name = name; }

    /**
     * Gives just the format name for log lines; Cobblemon's data class lists its fields instead.
     */
    @Override public String toString() { return name; }

    public static final class Companion {
        private static final BattleFormat SINGLES = new BattleFormat("GEN_9_SINGLES");
        private static final BattleFormat DOUBLES = new BattleFormat("GEN_9_DOUBLES");
        private static final BattleFormat MULTI = new BattleFormat("GEN_9_MULTI");

        public BattleFormat getGEN_9_SINGLES() { return SINGLES; }
        public BattleFormat getGEN_9_DOUBLES() { return DOUBLES; }
        public BattleFormat getGEN_9_MULTI() { return MULTI; }
    }
}
