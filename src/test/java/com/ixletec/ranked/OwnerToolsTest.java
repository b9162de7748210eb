/*
 * Exercises the owner panel's tool actions. It clears the singles queue, resets a doubles player
 * and a 2v2 team, and copies the singles ban lists into the doubles and 2v2 lists. The player
 * file, team file and partial config are written into the world before the host starts, so the
 * host has them when Olga opens the screens. Each action is checked in chat, in memory where
 * exposed, and in the rewritten JSON files.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.matchmaking.MatchmakingManager;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/**
 * Job 22: the tools screen clears the singles queue; the doubles / 2v2 owner screens reset a
 * player / a team and copy the singles ban lists.
 */
class OwnerToolsTest {
    @TempDir static Path world;
    static ConsoleHost host;
    /**
     * Fixed UUIDs give predictable file names; the team file is named leader UUID, underscore,
     * member UUID.
     */
    static final String DORA = "11111111-1111-1111-1111-111111111111", EVA = "22222222-2222-2222-2222-222222222222";

    @BeforeAll
    static void start() throws Exception {
        // Everything is written before ConsoleHost.start, so the host starts with these files in
        // place.
        Path data = world.resolve("cobblemaniaranked");
        Files.createDirectories(data.resolve("players"));
        Files.createDirectories(data.resolve("teams"));
        Files.writeString(data.resolve("players/" + DORA + ".json"), "{\"uuid\":\"" + DORA + "\",\"name\":\"Dora\",\"elo\":1300,"
                + "\"wins\":4,\"losses\":1,\"doublesElo\":1250,\"doublesWins\":6,\"doublesLosses\":2}");
        Files.writeString(data.resolve("teams/" + DORA + "_" + EVA + ".json"), "{\"teamId\":\"" + DORA + "_" + EVA + "\",\"teamName\":\"Los Rayos\","
                + "\"leaderUuid\":\"" + DORA + "\",\"leaderName\":\"Dora\",\"memberUuid\":\"" + EVA + "\",\"memberName\":\"Eva\","
                + "\"elo\":1400,\"wins\":3,\"losses\":1}");
        // Only two keys are given. The doubles Pokémon list and the 2v2 move list start with one
        // entry each, and later checks require them to equal the singles lists after syncing.
        Files.writeString(data.resolve("admin_config.json"),
                "{\"doublesBannedPokemon\":[\"pikachu\"],\"twovtwoBannedMoves\":[\"splash\"]}");
        host = ConsoleHost.start(world, true);
    }

    static JsonObject json(String file) throws Exception {
        return new Gson().fromJson(Files.readString(world.resolve("cobblemaniaranked/" + file)), JsonObject.class);
    }

    @Test
    void clearQueueResetPlayerAndTeamAndSyncBans() throws Exception {
        host.run("join Olga op");
        host.run("join Carl");
        // Carl gets a six-Pokémon party. Then /ranked cola and slot 22 put him in the singles
        // queue, and the size of 1 confirms it.
        host.run("party Carl charizard:blaze garchomp:rough_skin togekiss:serene_grace pelipper:drizzle ferrothorn:iron_barbs rotom-wash:levitate");
        host.run("Carl /ranked cola");
        host.run("Carl click 22");
        assertEquals(1, MatchmakingManager.getQueueSize());
        class_3222 carl = host.player("Carl");

        host.run("Olga /ranked owner");
        host.run("Olga click 40");
        // Slot 19 on the tools screen (slot 40) empties the queue. Carl is told, and Olga gets the
        // count of removed players.
        String out = String.join("\n", host.run("Olga click 19"));
        assertTrue(out.contains("[Carl] ⚠ La cola ranked fue limpiada por un admin.")
                && out.contains("[Olga] ✔ Cola limpiada. 1 jugadores removidos."), out);
        assertEquals(0, MatchmakingManager.getQueueSize());
        assertTrue(carl.messages.contains("⚠ La cola ranked fue limpiada por un admin."));

        host.run("Olga click 49");
        host.run("Olga click 41");
        host.run("Olga click 12");
        // Dora's stored record makes her #1 in the doubles player list.
        assertTrue(host.player("Olga").describeScreen().contains("[10] #1 Dora |"));
        assertTrue(host.run("Olga click 10").contains("[Olga] ✔ ELO Dobles de Dora reseteado."));
        JsonObject dora = json("players/" + DORA + ".json");
        assertEquals(0, dora.get("doublesElo").getAsInt());
        assertEquals(0, dora.get("doublesWins").getAsInt() + dora.get("doublesLosses").getAsInt());
        // Only the doubles fields are reset; singles ELO stays at 1300.
        assertEquals(1300, dora.get("elo").getAsInt());
        host.run("Olga click 49");
        // Slot 25 copies the singles lists. The Pokémon list must match in memory, and the file's
        // array must have the same size.
        assertTrue(host.run("Olga click 25").contains("[Olga] ✔ Listas de Dobles sincronizadas con Singles."));
        assertEquals(AdminConfig.bannedPokemon, AdminConfig.doublesBannedPokemon);
        assertEquals(AdminConfig.bannedPokemon.size(), json("admin_config.json").getAsJsonArray("doublesBannedPokemon").size());

        host.run("Olga click 49");
        host.run("Olga click 43");
        host.run("Olga click 12");
        assertTrue(host.run("Olga click 10").contains("[Olga] ✔ ELO del equipo \"Los Rayos\" reseteado."));
        JsonObject team = json("teams/" + DORA + "_" + EVA + ".json");
        // Every field is 0 only if this sum is 0, as long as none is negative.
        assertEquals(0, team.get("elo").getAsInt() + team.get("wins").getAsInt() + team.get("losses").getAsInt());
        host.run("Olga click 49");
        assertTrue(host.run("Olga click 25").contains("[Olga] ✔ Listas de 2v2 sincronizadas con Singles."));
        // For 2v2, the synced move list is checked the same way, in memory and by size in the
        // file.
        assertEquals(AdminConfig.bannedMoves, AdminConfig.twovtwoBannedMoves);
        assertEquals(AdminConfig.bannedMoves.size(), json("admin_config.json").getAsJsonArray("twovtwoBannedMoves").size());
    }
}
