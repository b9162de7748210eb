package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixletec.ranked.admin.AdminConfig;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/**
 * Job 28 on a non-dedicated server: the first player becomes the world creator (an owner); a
 * player with a shop rank is told it 2 s after joining.
 */
class JoinTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, false);
    }

    @Test
    void firstPlayerOwnsTheWorldAndShopRankIsAnnouncedOnJoin() throws Exception {
        host.run("join Ana");
        host.run("join Bob");
        class_3222 ana = host.player("Ana");
        assertEquals(ana.method_5667(), AdminConfig.worldCreatorUuid);
        assertTrue(Files.readString(world.resolve("cobblemaniaranked/admin_config.json")).contains(ana.method_5667().toString()));
        assertTrue(String.join("\n", host.run("Bob /ranked owner")).contains("[Bob] Unknown or incomplete command"));

        host.run("Ana /ranked owner");
        assertTrue(ana.openTitle.contains("Owner Panel"), ana.openTitle);
        host.run("Ana click 38");
        host.run("Ana click 23");
        host.run("Ana say Bob");

        host.run("quit Bob");
        String joined = String.join("\n", host.run("join Bob")) + String.join("\n", host.run("join Cleo"));
        assertFalse(joined.contains("Rango de tienda activo"), joined);
        assertTrue(host.waitFor("[Bob] ✦ Rango de tienda activo: ✦ Elite", 4));
        Thread.sleep(300);
        assertFalse(host.player("Cleo").messages.stream().anyMatch(m -> m.contains("Rango de tienda activo")));
    }
}
