/*
 * Sets the win and loss ELO of singles, doubles and 2v2 through the owner panel's chat prompts.
 * Each prompt asks for the win value first, then the loss value. A reply that is not a number is
 * refused, and the prompt stays on the same value. Any value below 1 is stored as 1, and all six
 * values end up in the saved config file.
 */
package com.ixletec.ranked;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixletec.ranked.admin.AdminConfig;

import net.minecraft.server.ConsoleHost;

/** Job 18: the ELO prompts of singles, doubles and 2v2 — win then loss, re-ask on a non-number, at least 1. */
class OwnerEloTest {
    @TempDir static Path world;
    static ConsoleHost host;

    @BeforeAll
    static void start() throws Exception {
        host = ConsoleHost.start(world, true);
    }

    @Test
    void eloPromptsOfTheThreeModes() throws Exception {
        host.run("join Olga op");
        host.run("Olga /ranked owner");
        host.run("Olga click 32");
        // "abc" is refused; eloWin keeps its starting value of 50 and the prompt still waits for
        // the win value.
        assertTrue(host.run("Olga say abc").contains("[Olga] Escribe solo un número. Ej: 50"));
        assertEquals(50, AdminConfig.eloWin);
        // "0" is raised to the floor of 1 (shown as "+1"), and only then does the prompt move on
        // to the loss value.
        List<String> out = host.run("Olga say 0");
        assertTrue(out.contains("[Olga] ✔ ELO victoria = +1") && out.contains("[Olga] Ahora escribe el ELO de derrota (solo número):"), out.toString());
        host.run("Olga say 65");
        assertEquals(1, AdminConfig.eloWin);
        assertEquals(65, AdminConfig.eloLoss);
        // The panel's slot 32 label reflects both new values once the loss is entered.
        assertTrue(host.player("Olga").describeScreen().contains("[32] 📈 Configurar ELO | Victoria: +1 ELO | Derrota:  -65 ELO"));

        host.run("Olga click 41");
        host.run("Olga click 19");
        host.run("Olga say 30");
        // Here the win, 30, is already in, so "x" is refused on the loss step with the shorter
        // message; the next reply, "-4", is stored as 1.
        assertTrue(host.run("Olga say x").contains("[Olga] Escribe solo un número."));
        host.run("Olga say -4");
        assertEquals(30, AdminConfig.doublesEloWin);
        assertEquals(1, AdminConfig.doublesEloLoss);
        // After the loss is set, Olga is back on the doubles screen.
        assertTrue(host.player("Olga").openTitle.contains("Dobles"));

        host.run("Olga click 49");
        host.run("Olga click 43");
        host.run("Olga click 19");
        host.run("Olga say 40");
        host.run("Olga say 45");
        assertEquals(40, AdminConfig.twovtwoEloWin);
        assertEquals(45, AdminConfig.twovtwoEloLoss);

        // All six values persist, clamped ones included (1 for singles win and doubles loss).
        JsonObject saved = new Gson().fromJson(Files.readString(world.resolve("cobblemaniaranked/admin_config.json")), JsonObject.class);
        assertEquals(List.of(1, 65, 30, 1, 40, 45), List.of(saved.get("eloWin").getAsInt(), saved.get("eloLoss").getAsInt(),
                saved.get("doublesEloWin").getAsInt(), saved.get("doublesEloLoss").getAsInt(),
                saved.get("twovtwoEloWin").getAsInt(), saved.get("twovtwoEloLoss").getAsInt()));
    }
}
