package com.ixletec.ranked.util.rtp;

import com.ixletec.ranked.CobbleMaiaRanked;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class RtpManager {

    // ─── Configuración ────────────────────────────────────────────────────────
    private static final int RADIUS         = 5000;   // radio máximo desde (0,0)
    private static final int MIN_RADIUS     = 500;    // radio mínimo (evitar spawn)
    private static final int COOLDOWN_SEC   = 120;    // 2 minutos entre usos
    private static final int TP_DELAY_SEC   = 3;      // 3 segundos de espera
    private static final int MAX_TRIES      = 50;     // intentos para encontrar terreno seguro
    private static final int MIN_Y          = 60;     // altura mínima aceptada

    // ─── Estado ───────────────────────────────────────────────────────────────
    /** UUID → timestamp del último /rtp */
    private static final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();

    /** UUID → última posición de muerte (para /back) */
    private static final Map<UUID, DeathPos> deathPositions = new ConcurrentHashMap<>();

    public record DeathPos(double x, double y, double z, float yaw, float pitch, class_3218 world) {}

    // ─── Guardar posición de muerte ───────────────────────────────────────────

    public static void saveDeath(class_3222 player) {
        deathPositions.put(player.method_5667(), new DeathPos(
                player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455(),
                (class_3218) player.method_37908()
        ));
        player.method_7353(class_2561.method_43470(
                "§c💀 Moriste en §f" + (int) player.method_23317() + ", " + (int) player.method_23318()
                        + ", " + (int) player.method_23321()
                        + " §7— Usa §e/back §7para volver."), false);
    }

    // ─── Comando /back ────────────────────────────────────────────────────────

    public static void back(class_3222 player) {
        // remove makes each death position usable once; a second /back reports no saved point.
        DeathPos pos = deathPositions.remove(player.method_5667());
        if (pos == null) {
            player.method_7353(class_2561.method_43470("§c✘ No tienes ningún punto de muerte guardado."), false);
            return;
        }
        // Teleporte directo sin delay
        player.method_14251(pos.world(), pos.x(), pos.y(), pos.z(), pos.yaw(), pos.pitch());
        player.method_7353(class_2561.method_43470("§a✔ Regresando a tu punto de muerte..."), false);
    }

    // ─── Comando /rtp ─────────────────────────────────────────────────────────

    public static void rtp(class_3222 player) {
        UUID uuid = player.method_5667();
        long now  = System.currentTimeMillis();

        // Verificar cooldown
        if (cooldowns.containsKey(uuid)) {
            // Integer division truncates, so up to 999 ms of extra wait is hidden; e.g. 61.9 s
            // elapsed shows 59s left.
            long elapsed = (now - cooldowns.get(uuid)) / 1000;
            long remaining = COOLDOWN_SEC - elapsed;
            if (remaining > 0) {
                long min = remaining / 60;
                long sec = remaining % 60;
                // Under a minute prints "45s"; otherwise "1:05" with zero-padded seconds.
                String timeStr = min > 0 ? min + ":" + String.format("%02d", sec) : sec + "s";
                player.method_7353(class_2561.method_43470(
                        "§c⚠ Debes esperar §e" + timeStr + " §cpara usar §e/rtp §cde nuevo."), false);
                return;
            }
        }

        player.method_7353(class_2561.method_43470(
                "§e⏳ Buscando ubicación segura... Teletransportando en §b" + TP_DELAY_SEC + " segundos§e."), false);
        player.method_7353(class_2561.method_43470("§7(No te muevas)"), false);

        // Registrar cooldown ANTES del teleport
        cooldowns.put(uuid, now);

        // Programar teleporte después del delay usando un thread temporal
        new Thread(() -> {
            // Only the delay runs off the server thread; the terrain search and the teleport are
            // handed back via execute, so the world is read on the server thread.
            try { Thread.sleep(TP_DELAY_SEC * 1000L); } catch (InterruptedException ignored) {}

            // Always the overworld, regardless of the player's current dimension.
            class_3218 world = player.method_5682().method_30002(); // siempre overworld para RTP

            // Ejecutar en el hilo del servidor
            player.method_5682().execute(() -> {
                class_2338 dest = findSafeLocation(world);
                if (dest == null) {
                    player.method_7353(class_2561.method_43470(
                            "§c✘ No se encontró una ubicación segura. Intenta de nuevo."), false);
                    cooldowns.remove(uuid); // devolver cooldown si falló
                    return;
                }
                player.method_14251(world,
                        dest.method_10263() + 0.5, dest.method_10264(), dest.method_10260() + 0.5,
                        player.method_36454(), player.method_36455());
                player.method_7353(class_2561.method_43470(
                        "§a✔ §f¡Teletransportado! §7Coords: §f"
                                + dest.method_10263() + ", " + dest.method_10264() + ", " + dest.method_10260()), false);
                CobbleMaiaRanked.LOGGER.info("RTP: {} → ({},{},{})",
                        player.method_5477().getString(), dest.method_10263(), dest.method_10264(), dest.method_10260());
            });
        }).start();
    }

    // ─── Buscar ubicación segura ──────────────────────────────────────────────

    private static class_2338 findSafeLocation(class_3218 world) {
        Random rng = new Random();

        for (int i = 0; i < MAX_TRIES; i++) {
            // Generar coordenadas aleatorias dentro del anillo
            int x = rng.nextInt(RADIUS * 2) - RADIUS;
            int z = rng.nextInt(RADIUS * 2) - RADIUS;

            // Si cae muy cerca del spawn, empujar al radio mínimo
            if (Math.abs(x) < MIN_RADIUS) x = x < 0 ? -MIN_RADIUS : MIN_RADIUS;
            if (Math.abs(z) < MIN_RADIUS) z = z < 0 ? -MIN_RADIUS : MIN_RADIUS;

            // Obtener el bloque más alto (superficie)
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);

            // No aceptar superficies por debajo de MIN_Y
            if (y < MIN_Y) continue;

            class_2338 feet = new class_2338(x, y, z);
            class_2338 head = new class_2338(x, y + 1, z);

            // Descartar lava bajo los pies
            String liquidName = world.method_8316(new class_2338(x, y - 1, z)).method_15772().toString().toLowerCase();
            if (liquidName.contains("lava")) continue;

            // Aire en los pies y la cabeza
            if (!world.method_8320(feet).method_26215()) continue;
            if (!world.method_8320(head).method_26215()) continue;

            return feet;
        }

        // Fallback: intentar con menos restricciones (sin comprobar aire)
        for (int i = 0; i < 30; i++) {
            int x = rng.nextInt(RADIUS * 2) - RADIUS;
            int z = rng.nextInt(RADIUS * 2) - RADIUS;
            // Unlike the first pass, small values go to +500 only, so fallback points near an axis
            // lie on the positive side.
            if (Math.abs(x) < MIN_RADIUS) x = MIN_RADIUS;
            if (Math.abs(z) < MIN_RADIUS) z = MIN_RADIUS;

            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            if (y < MIN_Y) continue;

            String liquidName = world.method_8316(new class_2338(x, y - 1, z)).method_15772().toString().toLowerCase();
            if (!liquidName.contains("lava")) return new class_2338(x, y, z);
        }

        // Último recurso: punto aleatorio con Y fija
        int x = rng.nextInt(RADIUS * 2) - RADIUS;
        int z = rng.nextInt(RADIUS * 2) - RADIUS;
        if (Math.abs(x) < MIN_RADIUS) x = MIN_RADIUS;
        if (Math.abs(z) < MIN_RADIUS) z = MIN_RADIUS;
        // Last resort uses fixed Y 70 with no terrain check; findSafeLocation therefore never
        // returns null.
        return new class_2338(x, 70, z);
    }
}
