/*
 * Checks join-time behaviour on a non-dedicated server, with the tests in a fixed order because
 * they share state. The first joiner becomes the owner, and a shop rank given in the owner panel
 * is announced after a delay. Unreadable stored records are kept as backups. A second world
 * started in the same process keeps none of the first world's owner or ranks.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.data.TeamData;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/**
 * Job 28 on a non-dedicated server: the first player becomes the world creator (an owner); a
 * player with a shop rank is told it 2 s after joining.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JoinTest {
    @TempDir static Path world;
    @TempDir static Path secondWorld;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, false);
    }

    @Test
    @Order(1)
    void firstPlayerOwnsTheWorldAndShopRankIsAnnouncedOnJoin() throws Exception {
        host.run("join Ana");
        host.run("join Bob");
        class_3222 ana = host.player("Ana");
        // The first joiner is kept both in memory and in admin_config.json.
        assertEquals(ana.method_5667(), AdminConfig.worldCreatorUuid);
        assertTrue(Files.readString(world.resolve("cobblemaniaranked/admin_config.json")).contains(ana.method_5667().toString()));
        // For a non-owner the command is hidden, so it reads as unknown.
        assertTrue(String.join("\n", host.run("Bob /ranked owner")).contains("[Bob] Unknown or incomplete command"));

        host.run("Ana /ranked owner");
        assertTrue(ana.openTitle.contains("Owner Panel"), ana.openTitle);
        // These owner panel clicks and the chat reply "Bob" set up the shop rank that Bob is told
        // about later.
        host.run("Ana click 38");
        host.run("Ana click 23");
        host.run("Ana say Bob");

        host.run("quit Bob");
        // Neither join's own output carries the announcement; it must arrive later, within 4 s,
        // and only for the ranked player.
        String joined = String.join("\n", host.run("join Bob")) + String.join("\n", host.run("join Cleo"));
        assertFalse(joined.contains("Rango de tienda activo"), joined);
        assertTrue(host.waitFor("[Bob] ✦ Rango de tienda activo: ✦ Elite", 4));
        // The extra 300 ms gives a wrongly sent announcement to the player without a rank time to
        // arrive.
        Thread.sleep(300);
        assertFalse(host.player("Cleo").messages.stream().anyMatch(m -> m.contains("Rango de tienda activo")));
    }

    /** A stored player or team file that can't be read is kept as .json.bak before a fresh record replaces it. */
    @Test
    @Order(2)
    void unreadableStoredRecordsAreKeptBesideTheFreshOnes() throws Exception {
        Path players = world.resolve("cobblemaniaranked/players"), teams = world.resolve("cobblemaniaranked/teams");
        // elo holds a word instead of a number, which makes this stored player record unreadable.
        String rita = "{\"uuid\":\"" + SinglesMatchTest.uuid("Rita") + "\",\"name\":\"Rita\",\"elo\":\"mil\",\"wins\":9}";
        String team = "{\"leaderUuid\":\"" + SinglesMatchTest.uuid("Rita") + "\",\"leaderName\":\"Rita\",\"memberUuid\":\"" + SinglesMatchTest.uuid("Sol")
                + "\",\"memberName\":\"Sol\",\"elo\":1400,\"wins\":7}";
        String teamId = TeamData.buildTeamId(SinglesMatchTest.uuid("Rita"), SinglesMatchTest.uuid("Sol"));
        Files.writeString(players.resolve(SinglesMatchTest.uuid("Rita") + ".json"), rita);
        Files.writeString(teams.resolve(teamId + ".json"), team);

        // Joining loads the player record and accepting the invite writes the team record; after
        // that, each original text must be in its .bak file byte for byte.
        host.run("join Rita");
        host.run("join Sol");
        host.run("Rita /ranked2v2 invitar Sol Lobos");
        host.run("Sol /ranked2v2 aceptar");
        assertEquals(rita, Files.readString(players.resolve(SinglesMatchTest.uuid("Rita") + ".json.bak")));
        assertEquals(team, Files.readString(teams.resolve(teamId + ".json.bak")));
    }

    /** A second world in the same process (an integrated server) starts from its own settings and records. */
    @Test
    @Order(3)
    void aNewWorldInTheSameProcessTakesNothingFromThePreviousOne() throws Exception {
        // Stops the first server before starting another on a new folder in the same JVM, where
        // static fields such as AdminConfig.worldCreatorUuid outlive the server.
        host.server.stop();
        host = ConsoleHost.start(secondWorld, false);
        host.run("join Bob");
        assertEquals(SinglesMatchTest.uuid("Bob"), AdminConfig.worldCreatorUuid);
        assertFalse(Files.readString(secondWorld.resolve("cobblemaniaranked/admin_config.json")).contains(SinglesMatchTest.uuid("Ana").toString()));
        // 2.5 s is longer than the 2 s announcement delay, so a rank carried over from the first
        // world would have shown by now.
        Thread.sleep(2500);
        assertFalse(host.player("Bob").messages.stream().anyMatch(m -> m.contains("Rango de tienda activo")));
    }
}
