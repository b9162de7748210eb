/*
 * Checks that the owner panel's slot 10 turns ranked off and then on again. Each click is checked
 * in memory, in admin_config.json and on the screen's label. The test ends with ranked enabled.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixletec.ranked.admin.AdminConfig;

import net.minecraft.class_3222;
import net.minecraft.server.ConsoleHost;

/** Job 13: the owner panel's slot 10 switches ranked off and on and saves it. */
class OwnerToggleTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    /**
     * Reads the flag from the file on each call, so the test sees what was saved and not only the
     * in-memory value.
     */
    static boolean savedEnabled() throws Exception {
        Path file = world.resolve("cobblemaniaranked/admin_config.json");
        return new Gson().fromJson(Files.readString(file), JsonObject.class).get("rankedEnabled").getAsBoolean();
    }

    @Test
    void slot10TogglesRankedAndSavesIt() throws Exception {
        host.run("join Olga op");
        class_3222 olga = host.player("Olga");

        host.run("Olga /ranked owner");
        host.run("Olga click 10");
        // One click disables ranked in memory and on disk, tells Olga, and relabels slot 10.
        assertFalse(AdminConfig.rankedEnabled);
        assertFalse(savedEnabled());
        assertTrue(olga.messages.contains("Ranked desactivado"), olga.messages.toString());
        assertTrue(olga.describeScreen().contains("[10] ⚡ Estado del Ranked: DESACTIVADO"), olga.describeScreen());

        // A second click reverses it; nothing else on the panel needs to change in between.
        host.run("Olga click 10");
        assertTrue(AdminConfig.rankedEnabled);
        assertTrue(savedEnabled());
        assertTrue(olga.describeScreen().contains("[10] ⚡ Estado del Ranked: ACTIVADO"), olga.describeScreen());
    }
}
