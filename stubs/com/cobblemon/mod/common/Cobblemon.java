// Stand-in for the Cobblemon mod's main object: holds the party storage and the running server.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;

import net.minecraft.server.MinecraftServer;

public class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private final PokemonStoreManager storage = new PokemonStoreManager();
    /** Set by the host when the server starts. */
    public MinecraftServer server;

    public PokemonStoreManager getStorage() { return storage; }
}
