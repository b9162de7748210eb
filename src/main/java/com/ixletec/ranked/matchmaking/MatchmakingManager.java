package com.ixletec.ranked.matchmaking;

import com.ixletec.ranked.CobbleMaiaRanked;
import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.validator.TeamValidator;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.BattleStartResult;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Sistema de cola ranked — por rangos de ELO.
 *
 * ── Arenas ───────────────────────────────────────────────────────────────────
 *   Las arenas se leen de AdminConfig. Cada emparejamiento usa la primera
 *   arena libre (hasta MAX_ARENAS).
 *
 * ── Rangos ELO ───────────────────────────────────────────────────────────────
 *   Rango 0: ELO < 1200   (sin rango)
 *   Rango 1: ELO 1200–1499
 *   Rango 2: ELO 1500–1799
 *   Rango 3: ELO 1800+
 *
 * ── Algoritmo de matching ────────────────────────────────────────────────────
 *   - Mismo rango: antes de 40 s en cola solo rivales a ±300 ELO;
 *     después, cualquier rival del mismo rango sin límite numérico.
 *   - Rangos adyacentes: a partir de 5 min en cola, si el ELO del jugador
 *     superior ≤ minRango + banda de su rango.
 *   - Diferencia de 2+ rangos: nunca.
 *
 *   Banda de ELO por rango:
 *     Rango 1 (1200–1499): 100 ELO.
 *     Rango 2 (1500–1799): 100 ELO.
 *     Rango 3 (1800+):     150 ELO.
 *
 * ── Notificación de arenas llenas ────────────────────────────────────────────
 *   Si al emparejar todas las arenas están en uso, avisa a ambos jugadores
 *   con tiempo estimado de espera y guarda la partida como pendiente.
 *   Al liberarse una arena, se inicia la primera partida pendiente.
 */
public class MatchmakingManager {

    /**
     * Insertion order is kept so that tick() scans players from longest waiting to newest, which
     * gives earlier joiners the first chance at a rival.
     */
    private static final Map<UUID, Long>          queue         = new LinkedHashMap<>();
    /**
     * Each active match is stored twice, A→B and B→A. That is why getActiveMatchCount divides the
     * size by 2, and why every cleanup path must remove both keys.
     */
    private static final Map<UUID, UUID>          activeMatches = new HashMap<>();
    private static final Map<UUID, SavedPosition> savedPositions = new HashMap<>();

    public static final int MAX_ARENAS = 5;

    // ── Arenas: dinámicas desde AdminConfig ─────────────────────────────────

    /** Cache de arenas configuradas. */
    public static double[][] ARENAS = null;

    /** Inicializa el cache de arenas desde AdminConfig. */
    public static void initArenas() {
        // This stores the AdminConfig array reference without copying it. startMatch indexes it
        // directly with arenaIdx, so the array needs at least MAX_ARENAS rows of at least three
        // coordinates each (x, y, z).
        ARENAS = AdminConfig.arenas;
    }
    /** Qué índice de arena usa cada emparejamiento activo: "uuidA_uuidB" (ordenado) → arenaIdx */
    private static final Map<String, Integer> arenaInUse  = new HashMap<>();

    /** Snapshot de los eloWin/eloLoss vigentes al momento del match — evita que un
     *  cambio de configuración altere los valores a mitad de una batalla en curso. */
    private static final Map<String, int[]> matchEloSnapshot = new HashMap<>();

    /** Jugadores emparejados esperando que se libere una arena.
     *  Guarda el PlayerData para reanudar cuando haya arena libre. */
    private static final List<PendingMatch> pendingMatches = new ArrayList<>();

    /**
     * The PlayerData is captured when the pair is made. startMatch only shows these values in the
     * rival message, so the ELO shown can be stale after a long wait.
     */
    private record PendingMatch(
            UUID uuidA, UUID uuidB,
            PlayerData dA, PlayerData dB,
            long pendingSince
    ) {}

    // ── Rangos ELO ──────────────────────────────────────────────────────────
    private static final int LIDER_MIN   = 1200;
    private static final int ALTO_MIN    = 1500;
    private static final int CAMPEON_MIN = 1800;

    /**
     * The thresholds are inclusive lower bounds. For example, 1499 gives rank 1, 1500 gives rank
     * 2, and any negative ELO falls to rank 0.
     */
    public static int getRank(int elo) {
        if (elo >= CAMPEON_MIN) return 3;
        if (elo >= ALTO_MIN)    return 2;
        if (elo >= LIDER_MIN)   return 1;
        return 0;
    }

    /**
     * Both timers are compared against the longer wait of the two players in a pair, so one
     * long-waiting player is enough to relax the rule for the pair.
     */
    private static final long TIEMPO_MISMO_RANGO_MS   =  40_000L; // 40s: mismo rango sin límite numérico
    private static final long TIEMPO_RANGO_ADYACENTE_MS = 300_000L; // 5 min: cruzar fronteras

    /**
     * tick() is expected to run once per server tick. Its body only runs every 20th call, about
     * once a second at 20 TPS.
     */
    private static int tickCounter = 0;

    public record SavedPosition(double x, double y, double z, float yaw, float pitch,
                                net.minecraft.class_3218 world) {}

    // ── API pública ──────────────────────────────────────────────────────────

    public static boolean isInQueue(UUID uuid)      { return queue.containsKey(uuid); }
    public static boolean isInMatch(UUID uuid)      { return activeMatches.containsKey(uuid); }
    /** Emparejado y esperando arena: ya no está en la cola, pero tampoco puede volver a entrar. */
    public static boolean isPending(UUID uuid)      { return pendingMatches.stream().anyMatch(pm -> pm.uuidA().equals(uuid) || pm.uuidB().equals(uuid)); }
    public static int     getQueueSize()            { return queue.size(); }
    public static UUID    getRival(UUID uuid)       { return activeMatches.get(uuid); }
    /**
     * This relies on activeMatches always holding both directions of every pair.
     */
    public static int     getActiveMatchCount()     { return activeMatches.size() / 2; }
    /**
     * This is a linear scan over the map values. It holds an index as "in use" from startMatch
     * until onMatchEnd or a failure path removes the key.
     */
    public static boolean isArenaInUse(int idx)     { return arenaInUse.containsValue(idx); }
    private static final Set<UUID> rankedBattleIds = new HashSet<>();
    public static boolean isRankedBattle(UUID id)   { return rankedBattleIds.contains(id); }

    // ── Gestión de cola ──────────────────────────────────────────────────────

    public static void joinQueue(class_3222 player) {
        if (!AdminConfig.rankedEnabled) { player.method_7353(class_2561.method_43470("§c⚠ El sistema ranked está desactivado temporalmente."), false); return; }
        UUID uuid = player.method_5667();
        if (isInQueue(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás buscando batalla."), false);
            return;
        }
        if (isInMatch(uuid) || isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en una batalla activa."), false);
            return;
        }
        if (DoublesMatchmakingManager.isInQueue(uuid) || DoublesMatchmakingManager.isInMatch(uuid) || DoublesMatchmakingManager.isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en la cola/batalla de Dobles."), false); return;
        }
        if (TwoVTwoMatchmakingManager.isInQueue(uuid) || TwoVTwoMatchmakingManager.isInMatch(uuid) || TwoVTwoMatchmakingManager.isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en la cola/batalla de 2v2."), false); return;
        }
        // The join time stored here drives all the wait-based rules in tick(). Re-joining resets
        // it.
        queue.put(uuid, System.currentTimeMillis());
        RankedDatabase.joinQueue(uuid);
        player.method_7353(class_2561.method_43470("§a✔ Equipo válido. §7Buscando rival..."), false);
        player.method_7353(class_2561.method_43470("§7Jugadores en cola: §e" + queue.size()), false);
    }

    public static void leaveQueue(class_3222 player) {
        // remove() returns null when the player was not queued, so a single call both tests
        // membership and removes the player.
        if (queue.remove(player.method_5667()) != null) {
            RankedDatabase.leaveQueue(player.method_5667());
            player.method_7353(class_2561.method_43470("§c✘ Saliste de la cola ranked."), false);
        } else {
            player.method_7353(class_2561.method_43470("§7No estás en la cola."), false);
        }
    }

    public static void clearQueue(MinecraftServer server) {
        // The keys are copied first so that removing entries inside the loop cannot cause a
        // ConcurrentModificationException.
        for (UUID uuid : new ArrayList<>(queue.keySet())) {
            queue.remove(uuid);
            RankedDatabase.leaveQueue(uuid);
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p != null) p.method_7353(
                    class_2561.method_43470("§c⚠ La cola ranked fue limpiada por un admin."), false);
        }
        // Pending pairs are dropped without any message. Players who were already matched and
        // waiting for an arena are not told their match was cancelled.
        pendingMatches.clear();
    }

    /**
     * This does not touch arenaInUse or matchEloSnapshot. Callers that hold an arena must release
     * its key themselves, as startCobblemonBattle does on error.
     */
    public static void forceClean(UUID uuid) {
        queue.remove(uuid);
        activeMatches.remove(uuid);
        savedPositions.remove(uuid);
        RankedDatabase.leaveQueue(uuid);
        // A pending match is removed if either player appears in it, so the rival in that pair is
        // also dropped silently.
        pendingMatches.removeIf(pm -> pm.uuidA().equals(uuid) || pm.uuidB().equals(uuid));
    }

    // ── Matchmaking principal ────────────────────────────────────────────────

    private static int revalidateCounter = 0;

    /**
     * Revalida el equipo de todos los jugadores en cola cada 5 llamadas.
     * Si el equipo ya no es válido, saca al jugador de la cola y le avisa.
     */
    private static void revalidateQueue(MinecraftServer server) {
        // The body runs on every 5th call. Combined with the 20-tick gate in tick(), that is about
        // every 5 seconds.
        if (++revalidateCounter < 5) return;
        revalidateCounter = 0;

        for (UUID uuid : new ArrayList<>(queue.keySet())) {
            class_3222 p = server.method_3760().method_14602(uuid);
            // An offline player is removed through forceClean rather than validated, because the
            // validator needs the live player.
            if (p == null) { forceClean(uuid); continue; }
            TeamValidator.ValidationResult result =
                    TeamValidator.validate(p);
            if (!result.valid()) {
                // This is a direct removal instead of leaveQueue(), so the player gets only the
                // validation errors and not the generic "left the queue" message.
                queue.remove(uuid);
                RankedDatabase.leaveQueue(uuid);
                p.method_7353(class_2561.method_43470(
                        "§c§l✘ Fuiste removido de la cola porque tu equipo ya no es válido:"), false);
                for (String err : result.errors())
                    p.method_7353(class_2561.method_43470(err), false);
                p.method_7353(class_2561.method_43470(
                        "§7Corrige tu equipo y vuelve a unirte a la cola."), false);
            }
        }
    }

    /**
     * Order matters here. Pending matches get the free arena before any new pair is made, and
     * revalidation runs before pairing so an invalid team cannot be matched in the same cycle.
     */
    public static void tick(MinecraftServer server) {
        if (++tickCounter < 20) return;
        tickCounter = 0;

        // Revisar partidas pendientes (arena disponible)
        checkPendingMatches(server);

        // Revalida equipos de los jugadores en cola (cada 5 ciclos)
        revalidateQueue(server);

        // With fewer than two players no pair is possible, so updateQueueMessages is also skipped
        // and a lone player's counter does not advance.
        if (queue.size() < 2) return;

        // The loop iterates over a snapshot. forceClean inside the loop changes queue but not
        // list.
        List<UUID> list = new ArrayList<>(queue.keySet());

        for (int i = 0; i < list.size(); i++) {
            UUID uuidA = list.get(i);
            class_3222 pA = server.method_3760().method_14602(uuidA);
            // After forceClean, a later queue.get(uuidA) on this UUID would be null. This continue
            // prevents unboxing that null.
            if (pA == null) { forceClean(uuidA); continue; }

            PlayerData dA = RankedDatabase.getOrCreate(uuidA, pA.method_5477().getString());
            // queue.get cannot be null here, because uuidA came from the snapshot and is removed
            // only through forceClean, which triggers the continue above.
            long waitA = System.currentTimeMillis() - queue.get(uuidA);
            int rankA = getRank(dA.elo);

            for (int j = i + 1; j < list.size(); j++) {
                UUID uuidB = list.get(j);
                class_3222 pB = server.method_3760().method_14602(uuidB);
                // Removing B here also removes it from the queue. If this B comes up again later
                // as the outer index, its player lookup fails and it is skipped a second time.
                if (pB == null) { forceClean(uuidB); continue; }

                PlayerData dB = RankedDatabase.getOrCreate(uuidB, pB.method_5477().getString());
                int rankB = getRank(dB.elo);
                int rankDiff = Math.abs(rankA - rankB);

                // Sin rival futuro posible: diferencia de 2+ rangos
                if (rankDiff >= 2) continue;

                // If B was removed in an earlier iteration of the outer loop, for example because
                // its player went offline, queue.get returns null and unboxing throws.
                long waitB = System.currentTimeMillis() - queue.get(uuidB);
                // The longer of the two waits decides the pair. Example: A has waited 10 s and B
                // has waited 45 s, so the 40 s rule applies and any same-rank rival is accepted.
                long waitMax = Math.max(waitA, waitB);

                boolean match = false;

                if (rankDiff == 0) {
                    // Mismo rango
                    int eloDiff = Math.abs(dA.elo - dB.elo);
                    // The ELO gap check is inclusive. Example: 1500 against 1800 is a gap of 300
                    // and matches immediately, while 1500 against 1801 does not.
                    if (waitMax < TIEMPO_MISMO_RANGO_MS) {
                        // Dentro de los 40s iniciales: solo ±300 ELO
                        match = eloDiff <= 300;
                    } else {
                        // A los 40s: cualquier rival del mismo rango, sin límite numérico
                        match = true;
                    }
                } else {
                    // rankDiff == 1: rangos adyacentes
                    if (waitMax >= TIEMPO_RANGO_ADYACENTE_MS) {
                        // A los 5 min: se puede cruzar el borde si el jugador superior
                        // tiene ELO ≤ minRango_del_superior + bandaRango_del_superior
                        // La banda depende del rango del jugador superior (no del bajo)
                        PlayerData superior = (rankA > rankB) ? dA : dB;
                        // Example: superior ELO 1560 is rank 2, so the minimum is 1500 and the
                        // band is 100. The limit is 1600, so 1560 may cross but 1620 may not.
                        int eloMinRangoSuperior = getRangoMin(getRank(superior.elo));
                        int eloRangoBanda = getRangoBanda(getRank(superior.elo));
                        if (superior.elo <= eloMinRangoSuperior + eloRangoBanda) {
                            match = true;
                        }
                    }
                    // Antes de 5 min con rankDiff == 1: no se mezclan fronteras
                }

                // Once a pair matches, both players leave the queue before the arena is checked. A
                // pair that goes pending is no longer in the queue and cannot be matched again.
                if (!match) continue;

                queue.remove(uuidA);
                queue.remove(uuidB);
                RankedDatabase.leaveQueue(uuidA);
                RankedDatabase.leaveQueue(uuidB);

                // Arena availability is decided only after the pair is chosen. Pending pairs wait
                // in FIFO order in pendingMatches.
                int arenaIdx = getFreeArena();
                if (arenaIdx >= 0) {
                    startMatch(server, pA, dA, pB, dB, arenaIdx);
                } else {
                    // Todas las arenas ocupadas — notificar y poner en pendientes
                    long waitSeconds = estimateWaitSeconds();
                    pA.method_7353(class_2561.method_43470(
                        "§e⚠ §f¡Rival encontrado! vs §e" + pB.method_5477().getString()), false);
                    pA.method_7353(class_2561.method_43470(
                        "§7Las " + MAX_ARENAS + " arenas están ocupadas. Espera §e~" + waitSeconds + "s"), false);
                    pB.method_7353(class_2561.method_43470(
                        "§e⚠ §f¡Rival encontrado! vs §e" + pA.method_5477().getString()), false);
                    pB.method_7353(class_2561.method_43470(
                        "§7Las " + MAX_ARENAS + " arenas están ocupadas. Espera §e~" + waitSeconds + "s"), false);
                    pendingMatches.add(new PendingMatch(uuidA, uuidB, dA, dB, System.currentTimeMillis()));
                }

                // Recalcula mensajes de cola y sale
                updateQueueMessages(server);
                // At most one pair is formed per cycle. With many players in queue, forming N
                // pairs therefore takes N cycles, about N seconds.
                return;
            }
        }

        // This is reached only when no pair formed this cycle. It counts toward the 10-cycle
        // message throttle.
        updateQueueMessages(server);
    }

    // ── Helpers rangos ───────────────────────────────────────────────────────

    /** ELO mínimo del rango dado (para calcular el límite de adyacencia). */
    private static int getRangoMin(int rank) {
        // Rank 0 has a minimum of 0. When this is called from tick() the superior player is always
        // rank 1 or higher.
        return switch (rank) {
            case 1 -> LIDER_MIN;
            case 2 -> ALTO_MIN;
            case 3 -> CAMPEON_MIN;
            default -> 0;
        };
    }

    /** Banda de ELO para cruzar la frontera hacia ese rango. */
    private static int getRangoBanda(int rank) {
        return switch (rank) {
            case 1 -> 100;  // 1200–1499: banda de 100
            case 2 -> 100;  // 1500–1799: banda de 100
            case 3 -> 150;  // 1800+: banda de 150
            // Rank 0 is never the superior player in an adjacent pair, so the default band is not
            // reached from tick().
            default -> 150;
        };
    }

    // ── Helpers internos ─────────────────────────────────────────────────────

    /** Devuelve el índice de la primera arena libre, o -1 si todas están ocupadas. */
    private static int getFreeArena() {
        // The values are copied into a set so the loop below is a constant-time lookup for each of
        // the MAX_ARENAS slots.
        Set<Integer> used = new HashSet<>(arenaInUse.values());
        // Only indexes below MAX_ARENAS are offered, even if AdminConfig defines more arenas.
        for (int i = 0; i < MAX_ARENAS; i++) {
            if (!used.contains(i)) return i;
        }
        return -1;
    }

    /** Clave ordenada para los maps de arena. */
    private static String matchKey(UUID a, UUID b) {
        // The smaller UUID always comes first, so (a, b) and (b, a) produce the same key. Winner
        // and loser order therefore does not matter in onMatchEnd.
        return (a.compareTo(b) < 0 ? a : b) + "_" + (a.compareTo(b) < 0 ? b : a);
    }

    /**
     * The estimate grows with pending matches and never drops below 30. Example: 0 or 1 pending
     * gives 30 s, and 4 pending gives 120 s.
     */
    private static long estimateWaitSeconds() {
        // Estimación simple: ~30s por partida pendiente
        return Math.max(30, pendingMatches.size() * 30L);
    }

    private static int queueMsgCounter = 0;

    private static void updateQueueMessages(MinecraftServer server) {
        // The counter advances only on cycles that reach it, so the message goes out about every
        // 10 s of active queueing.
        if (++queueMsgCounter < 10) return;
        queueMsgCounter = 0;
        long now = System.currentTimeMillis();
        for (UUID uuid : new ArrayList<>(queue.keySet())) {
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p == null) { forceClean(uuid); continue; }
            // Example: a wait of 135 s is shown as "2m 15s".
            long waitSec = (now - queue.get(uuid)) / 1000;
            String tiempoStr = waitSec < 60 ? waitSec + "s" : (waitSec / 60) + "m " + (waitSec % 60) + "s";
            // The true flag sends the text to the action bar instead of chat, so repeated updates
            // do not flood the chat.
            p.method_7353(class_2561.method_43470(
                "§6⚔ §eBuscando batalla... §7(" + tiempoStr + ")"), true);
        }
    }

    // ── Revisar partidas pendientes ──────────────────────────────────────────

    private static void checkPendingMatches(MinecraftServer server) {
        // At most one pending match starts per call, even if several arenas are free.
        if (pendingMatches.isEmpty()) return;
        int arenaIdx = getFreeArena();
        if (arenaIdx < 0) return;

        // The pair is removed before the online check. If one player disconnected, the other is
        // told to search again and must rejoin the queue manually.
        PendingMatch pm = pendingMatches.remove(0);
        class_3222 pA = server.method_3760().method_14602(pm.uuidA());
        class_3222 pB = server.method_3760().method_14602(pm.uuidB());

        // The free arena index is not reserved on this path, so it stays available for the next
        // pending match or a new pair.
        if (pA == null || pB == null) {
            // Uno se desconectó mientras esperaba
            if (pA != null) pA.method_7353(
                    class_2561.method_43470("§c⚠ Tu rival se desconectó. Vuelve a buscar."), false);
            if (pB != null) pB.method_7353(
                    class_2561.method_43470("§c⚠ Tu rival se desconectó. Vuelve a buscar."), false);
            return;
        }

        pA.method_7353(class_2561.method_43470("§a§l⚔ ¡Arena disponible! Preparando combate..."), false);
        pB.method_7353(class_2561.method_43470("§a§l⚔ ¡Arena disponible! Preparando combate..."), false);
        startMatch(server, pA, pm.dA(), pB, pm.dB(), arenaIdx);
    }

    // ── Inicio de partida ────────────────────────────────────────────────────

    private static void startMatch(MinecraftServer server,
                                   class_3222 pA, PlayerData dA,
                                   class_3222 pB, PlayerData dB,
                                   int arenaIdx) {
        // The key, the arena, the ELO snapshot and both activeMatches entries are all stored
        // before the delay. The arena is treated as taken from this moment, and the pair counts as
        // "in match" so that it cannot rejoin the queue.
        String key = matchKey(pA.method_5667(), pB.method_5667());
        activeMatches.put(pA.method_5667(), pB.method_5667());
        activeMatches.put(pB.method_5667(), pA.method_5667());
        savedPositions.put(pA.method_5667(), snapshot(pA));
        savedPositions.put(pB.method_5667(), snapshot(pB));
        arenaInUse.put(key, arenaIdx);
        // Snapshot de ELO al inicio — evita que un cambio de configuración altere
        // los valores a mitad de batalla
        matchEloSnapshot.put(key, new int[]{AdminConfig.eloWin, AdminConfig.eloLoss});

        // The row is read now, so a later initArenas during the countdown does not change where
        // this pair is sent.
        double[] arena = ARENAS[arenaIdx];
        pA.method_7353(class_2561.method_43470(
            "§a§l⚔ ¡Rival encontrado! §fvs §e" + pB.method_5477().getString() +
            " §7[ELO: " + dB.elo + "]"), false);
        pB.method_7353(class_2561.method_43470(
            "§a§l⚔ ¡Rival encontrado! §fvs §e" + pA.method_5477().getString() +
            " §7[ELO: " + dA.elo + "]"), false);
        pA.method_7353(class_2561.method_43470(
            "§c§l⚠ PROHIBIDO usar consumibles en batalla. §c¡Derrota automática si lo haces!"), false);
        pB.method_7353(class_2561.method_43470(
            "§c§l⚠ PROHIBIDO usar consumibles en batalla. §c¡Derrota automática si lo haces!"), false);
        pA.method_7353(class_2561.method_43470("§7Teletransportando en §e3 segundos§7..."), false);
        pB.method_7353(class_2561.method_43470("§7Teletransportando en §e3 segundos§7..."), false);

        UUID uuidA = pA.method_5667();
        UUID uuidB = pB.method_5667();

        // A plain thread sleeps so the server thread is not blocked. All world and player access
        // is handed back to the server thread through server.execute.
        new Thread(() -> {
            try { Thread.sleep(3000); } catch (InterruptedException ignored) {}
            server.execute(() -> {
                class_3222 pa2 = server.method_3760().method_14602(uuidA);
                class_3222 pb2 = server.method_3760().method_14602(uuidB);

                // The disconnect check runs on the server thread after the 3 s countdown. Either
                // player missing cancels the match without any ELO change.
                if (pa2 == null || pb2 == null) {
                    handleDisconnectBeforeTP(server, uuidA, uuidB, arenaIdx);
                    return;
                }

                // Modo singles: posicionar lado a lado separados 10 bloques (5 cada uno)
                // Jugador A a la izquierda del centro, Jugador B a la derecha
                class_3218 world = server.method_30002();
                // Both players face each other along the X axis, 10 blocks apart. Yaw 90 faces -X
                // and yaw 270 faces +X. The overworld from method_30002 is always used.
                pa2.method_14251(world, arena[0] - 5, arena[1], arena[2], 90f, 0f);
                pb2.method_14251(world, arena[0] + 5, arena[1], arena[2], 270f, 0f);

                // Pequeña pausa para que el servidor procese los teleports antes de lanzar la batalla
                new Thread(() -> {
                    try { Thread.sleep(1500); } catch (InterruptedException ignored) {}
                    server.execute(() -> {
                        class_3222 pa3 = server.method_3760().method_14602(uuidA);
                        class_3222 pb3 = server.method_3760().method_14602(uuidB);
                        // If a player leaves during this 1.5 s window the battle is not started; the
                        // DISCONNECT listener has already ended the match through onMatchEnd.
                        if (pa3 != null && pb3 != null) startCobblemonBattle(server, pa3, pb3);
                    });
                }).start();
            });
        }).start();
    }

    /**
     * This releases everything startMatch reserved. Afterwards it tries to give the freed arena to
     * the next pending match.
     */
    private static void handleDisconnectBeforeTP(MinecraftServer server,
                                                  UUID uuidA, UUID uuidB, int arenaIdx) {
        String key = matchKey(uuidA, uuidB);
        arenaInUse.remove(key);
        matchEloSnapshot.remove(key);
        activeMatches.remove(uuidA);
        activeMatches.remove(uuidB);
        savedPositions.remove(uuidA);
        savedPositions.remove(uuidB);

        class_3222 pA = server.method_3760().method_14602(uuidA);
        class_3222 pB = server.method_3760().method_14602(uuidB);
        // The player who is still online is not teleported, because the match was cancelled before
        // the teleport.
        if (pA == null && pB != null)
            pB.method_7353(class_2561.method_43470("§c⚠ Tu rival se desconectó. Sin cambio de ELO."), false);
        else if (pB == null && pA != null)
            pA.method_7353(class_2561.method_43470("§c⚠ Tu rival se desconectó. Sin cambio de ELO."), false);

        // This runs on the server thread inside the execute callback, so pendingMatches is only
        // touched from that thread.
        checkPendingMatches(server);
    }

    // ── Data de megas / gimmicks ────────────────────────────────────────────────

    /**
     * Copia UNICAMENTE datos de megas/gimmicks al Pokemon de copia.
     * Usa una lista blanca estricta de palabras en las keys.
     */
    private static void copyMegaShowdownData(
            Pokemon original,
            Pokemon copy
    ) {
        try {
            // getPersistentData is a Cobblemon Pokemon method. The result is treated as NBT here.
            net.minecraft.class_2487 originalData = original.getPersistentData();
            net.minecraft.class_2487 copyData     = copy.getPersistentData();
            if (originalData == null || originalData.method_33133()) return;

            // Lista blanca: SOLO keys que contienen estas palabras
            for (String key : originalData.method_10541()) {
                // The keys are matched by case-sensitive substring, so a key such as "Mega" or
                // "TERA" does not pass the filter.
                if (key.contains("mega")    ||
                    key.contains("tera")    ||
                    key.contains("dyna")    ||   // dynamax
                    key.contains("gmax")    ||
                    key.contains("showdown")||
                    key.contains("gimmick") ||
                    key.contains("ultra")
                ) {
                    net.minecraft.class_2520 val = originalData.method_10580(key);
                    // method_10707 copies the NBT element, so later edits to the original's tag do
                    // not affect the copy.
                    if (val != null) copyData.method_10566(key, val.method_10707());
                }
            }
            CobbleMaiaRanked.LOGGER.debug("✦ MegaShowdown data copiada para: {}",
                original.getSpecies().getName());
        } catch (Exception e) {
            // Nunca fallar — solo se registra en debug
            CobbleMaiaRanked.LOGGER.debug("✦ copyMegaShowdownData skipped: {}", e.getMessage());
        }
    }

    private static void startCobblemonBattle(MinecraftServer server, class_3222 pA, class_3222 pB) {
        Map<Pokemon, Integer> originalLevels = new HashMap<>();
        // Any exception in the setup releases the arena and the ELO snapshot, restores the levels
        // and returns both players in the catch block below.
        try {
            PlayerPartyStore partyA = Cobblemon.INSTANCE.getStorage().getParty(pA);
            PlayerPartyStore partyB = Cobblemon.INSTANCE.getStorage().getParty(pB);

            List<BattlePokemon> teamA = new ArrayList<>();
            List<BattlePokemon> teamB = new ArrayList<>();

            // The loop assumes six party slots and skips empty slots, so a team can have fewer
            // than six Pokémon.
            for (int i = 0; i < 6; i++) {
                Pokemon pkA = partyA.get(i);
                Pokemon pkB = partyB.get(i);
                if (pkA != null) {
                    // The original level is recorded before forcing level 100, so the thread below
                    // can put it back.
                    originalLevels.put(pkA, pkA.getLevel());
                    pkA.setLevel(100);
                    // Pasar directamente el Pokemon real
                    teamA.add(new BattlePokemon(pkA, pkA, new ArrayList<>(), new ArrayList<>()));
                }
                if (pkB != null) {
                    originalLevels.put(pkB, pkB.getLevel());
                    pkB.setLevel(100);
                    // Pasar directamente el Pokemon real
                    teamB.add(new BattlePokemon(pkB, pkB, new ArrayList<>(), new ArrayList<>()));
                }
            }

            PlayerBattleActor actorA = new PlayerBattleActor(pA.method_5667(), teamA);
            PlayerBattleActor actorB = new PlayerBattleActor(pB.method_5667(), teamB);

            BattleSide sideA = new BattleSide(new BattleActor[]{actorA});
            BattleSide sideB = new BattleSide(new BattleActor[]{actorB});

            // The format is fixed to generation 9 singles.
            BattleFormat format = BattleFormat.Companion.getGEN_9_SINGLES();

            // Detectar si Mega Showdown está en el classpath (solo se registra en el log)
            try {
                // This check only writes to the log and has no effect on how the battle is built.
                Class.forName("com.github.yajatkaul.mega_showdown.gimmick.GimmickTurnCheck");
                CobbleMaiaRanked.LOGGER.info("✦ Mega Showdown detectado — gimmicks habilitados en ranked");
            } catch (ClassNotFoundException ignored) {
                CobbleMaiaRanked.LOGGER.info("✦ Mega Showdown no detectado — sin gimmicks");
            }

            BattleStartResult battle =
                BattleRegistry.startBattle(format, sideA, sideB, false);

            // The reflection below marks the battle as ranked for isRankedBattle. If no matching
            // no-argument method returns a UUID, the battle is simply not marked.
            if (battle != null) {
                try {
                    // Obtener el id de la batalla por reflexión para marcarla como ranked
                    Object battleId = null;
                    // The first public method matching the name wins. Method order from
                    // getMethods() is not specified, so the name filter must stay narrow.
                    for (var m : battle.getClass().getMethods()) {
                        String n = m.getName().toLowerCase();
                        if ((n.contains("battleid") || n.equals("getid") || n.equals("id"))
                                && m.getParameterCount() == 0) {
                            battleId = m.invoke(battle);
                            break;
                        }
                    }
                    if (battleId instanceof UUID bid) rankedBattleIds.add(bid);
                } catch (Exception ignored) {}
            }

            // Restaurar niveles originales tras 2 segundos
            // The levels are restored after 2 s on the server thread, while the battle may still
            // be running.
            new Thread(() -> {
                try { Thread.sleep(2000); } catch (InterruptedException ignored) {}
                server.execute(() -> originalLevels.forEach(Pokemon::setLevel));
            }).start();

            CobbleMaiaRanked.LOGGER.info("✦ Batalla ranked: {} vs {}", pA.method_5477().getString(), pB.method_5477().getString());

        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.error("Error iniciando batalla Cobblemon", e);
            pA.method_7353(class_2561.method_43470("§c⚠ Error al iniciar la batalla. Usa /ranked limpiar"), false);
            pB.method_7353(class_2561.method_43470("§c⚠ Error al iniciar la batalla. Usa /ranked limpiar"), false);
            // The arena is freed here, but checkPendingMatches is not called, so waiting pairs
            // start on a later tick.
            String key = matchKey(pA.method_5667(), pB.method_5667());
            arenaInUse.remove(key);
            matchEloSnapshot.remove(key);
            originalLevels.forEach(Pokemon::setLevel);
            returnToOrigin(server, pA.method_5667());
            returnToOrigin(server, pB.method_5667());
            forceClean(pA.method_5667());
            forceClean(pB.method_5667());
        }
    }

    // ── Fin de partida ───────────────────────────────────────────────────────

    public static void onMatchEnd(MinecraftServer server, UUID winnerUuid, UUID loserUuid) {
        // This guard makes a repeated end call for the same pair a no-op once both entries are
        // removed.
        if (!activeMatches.containsKey(winnerUuid) && !activeMatches.containsKey(loserUuid)) return;

        activeMatches.remove(winnerUuid);
        activeMatches.remove(loserUuid);

        String key = matchKey(winnerUuid, loserUuid);
        // arenaInUse.remove returns the index held by this pair, which is then reused below for
        // entity cleanup.
        Integer arenaIdxForCleanup = arenaInUse.remove(key);
        // Leer ELO desde el snapshot tomado al inicio — no desde AdminConfig en vivo
        int[] eloSnap = matchEloSnapshot.remove(key);
        // A missing snapshot falls back to the current AdminConfig values.
        int eloWin  = eloSnap != null ? eloSnap[0] : AdminConfig.eloWin;
        int eloLoss = eloSnap != null ? eloSnap[1] : AdminConfig.eloLoss;

        String wName = "?", lName = "?";

        class_3222 winner = server.method_3760().method_14602(winnerUuid);
        if (winner != null) {
            wName = winner.method_5477().getString();
            RankedDatabase.addWinWithElo(winner, eloWin);
            int elo = RankedDatabase.getOrCreate(winnerUuid, wName).elo;
            winner.method_7353(class_2561.method_43470(
                "§a§l✔ ¡Victoria! §a+" + eloWin + " ELO §7→ §bELO: " + elo), false);
        } else {
            // When the winner is offline the win is applied directly to the stored data. The
            // result is floored at 0.
            PlayerData wd = RankedDatabase.getOrCreate(winnerUuid, "?");
            wName = wd.name;
            wd.wins++;
            wd.elo = Math.max(0, wd.elo + eloWin);
            RankedDatabase.save(wd);
        }

        class_3222 loser = server.method_3760().method_14602(loserUuid);
        if (loser != null) {
            lName = loser.method_5477().getString();
            PlayerData ld = RankedDatabase.getOrCreate(loserUuid, lName);
            ld.losses++;
            // The floor is computed from the ELO before the loss, so a loss can never drop the
            // player below the floor of their current rank.
            int floor = RankedDatabase.rankFloor(ld.elo);
            if (ld.elo <= floor) {
                RankedDatabase.save(ld);
                String floorMsg = floor > 0
                    ? "§8(ELO en piso de rango " + floor + ", no se restó nada)"
                    : "§8(ELO en 0, no se restó nada)";
                loser.method_7353(class_2561.method_43470(
                    "§c§l✘ Derrota. " + floorMsg), false);
            } else {
                // Example: ELO 1530 with floor 1500 and eloLoss 50 gives 1480, which is clamped to
                // 1500. eloRestado is then 30.
                int eloReal = ld.elo - eloLoss;
                // eloRestado = cuánto baja realmente (puede ser menos que eloLoss si cruza el piso)
                int eloRestado = ld.elo - Math.max(floor, eloReal);
                ld.elo = Math.max(floor, eloReal);
                RankedDatabase.save(ld);
                // A smaller drop than eloLoss can only come from the floor clamp.
                if (eloRestado < eloLoss) {
                    // Cruzó el piso: no puede bajar más
                    loser.method_7353(class_2561.method_43470(
                        "§c§l✘ Derrota. §c-" + eloRestado + " ELO §8(recortado al piso " + floor + ") §7→ §bELO: " + ld.elo), false);
                } else {
                    loser.method_7353(class_2561.method_43470(
                        "§c§l✘ Derrota. §c-" + eloLoss + " ELO §7→ §bELO: " + ld.elo), false);
                }
            }
        } else {
            // An offline loser is charged the same clamped amount, but without any message.
            PlayerData ld = RankedDatabase.getOrCreate(loserUuid, "?");
            lName = ld.name;
            ld.losses++;
            int floor = RankedDatabase.rankFloor(ld.elo);
            ld.elo = Math.max(floor, ld.elo - eloLoss);
            RankedDatabase.save(ld);
        }

        // Limpiar entidades PokemonEntity huérfanas en la arena usada
        if (arenaIdxForCleanup != null && ARENAS != null && arenaIdxForCleanup < ARENAS.length) {
            cleanArenaEntities(server, ARENAS[arenaIdxForCleanup]);
        }

        // Fuegos artificiales a ambos jugadores
        spawnFireworks(server, winnerUuid, true);
        // spawnFireworks returns early for an offline player, so only online players get
        // fireworks.
        spawnFireworks(server, loserUuid, false);

        // Anuncio global
        for (class_3222 p : server.method_3760().method_14571()) {
            p.method_7353(class_2561.method_43470(
                "§6⚔ §e[Ranked] §a" + wName + " §7venció a §c" + lName + " §7en batalla ranked!"), false);
        }

        // The 5 s delay lets players see the result before being returned. The arena is already
        // free, so a pending match may begin its own countdown in the meantime.
        new Thread(() -> {
            try { Thread.sleep(5000); } catch (InterruptedException ignored) {}
            server.execute(() -> {
                class_3222 w = server.method_3760().method_14602(winnerUuid);
                class_3222 l = server.method_3760().method_14602(loserUuid);
                if (w != null) {
                    w.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false);
                    returnToOrigin(server, winnerUuid);
                }
                if (l != null) {
                    l.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false);
                    returnToOrigin(server, loserUuid);
                }
                // This is called after both players have been returned, so the next pair does not
                // share the arena with the previous one.
                checkPendingMatches(server);
                // Segundo cleanup por si acaso (entidades spawnadas durante el tp)
                if (arenaIdxForCleanup != null && ARENAS != null && arenaIdxForCleanup < ARENAS.length) {
                    // A second sweep catches entities that appeared after the first cleanup.
                    cleanArenaEntities(server, ARENAS[arenaIdxForCleanup]);
                }
            });
        }).start();
    }

    /**
     * Elimina todas las PokemonEntity huérfanas dentro del radio de la arena.
     * Solo elimina entidades que NO están en batalla activa.
     * Radio de 15 bloques alrededor del centro de la arena.
     */
    private static void cleanArenaEntities(MinecraftServer server, double[] arena) {
        try {
            class_3218 world = server.method_30002();
            double cx = arena[0], cy = arena[1], cz = arena[2];
            // The box is 30×30 horizontally and spans from 3 below to 10 above the centre.
            double radius = 15.0;

            // Crear bounding box y buscar entidades PokemonEntity cercanas
            net.minecraft.class_238 box = new net.minecraft.class_238(
                cx - radius, cy - 3, cz - radius,
                cx + radius, cy + 10, cz + radius
            );

            List<PokemonEntity> toRemove =
                new ArrayList<>();

            world.method_8390(
                PokemonEntity.class,
                box,
                entity -> {
                    // Solo tocar entidades que NO tienen batalla activa
                    try {
                        // Buscar cualquier metodo que indique estado de batalla
                        boolean inActiveBattle = false;
                        // The first public no-argument method named getBattleId, battleId or
                        // isInBattle decides whether the entity is kept. Any other state is
                        // treated as free to remove.
                        for (java.lang.reflect.Method m : entity.getClass().getMethods()) {
                            String mn = m.getName().toLowerCase();
                            if ((mn.equals("getbattleid") || mn.equals("battleid") || mn.equals("isinbattle"))
                                    && m.getParameterCount() == 0) {
                                Object val = m.invoke(entity);
                                // Solo bloquear si tiene una batalla ACTIVA (no null, no false)
                                if (val != null && !val.toString().equals("null")
                                        && !val.toString().equals("false")) {
                                    // Any value whose string form is not "null" or "false" counts
                                    // as an active battle, for example a UUID or Boolean true.
                                    inActiveBattle = true;
                                }
                                break;
                            }
                        }
                        return !inActiveBattle;
                    } catch (Exception ignored) {}
                    // An exception during the check leads to removal of the entity.
                    return true;
                }
            ).forEach(toRemove::add);

            // Eliminar entidades huérfanas
            for (PokemonEntity pe : toRemove) {
                // method_31472 discards the entity from the world.
                pe.method_31472();
            }

            if (!toRemove.isEmpty()) {
                CobbleMaiaRanked.LOGGER.info("✦ Limpiadas {} entidades Pokemon huerfanas en arena ({},{},{})",
                    toRemove.size(), (int)cx, (int)cy, (int)cz);
            }
        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.warn("✦ cleanArenaEntities error: {}", e.getMessage());
        }
    } 
        
    /** Acceso público a la limpieza de entidades de una arena. */
    public static void cleanArenaEntitiesPublic(MinecraftServer server, double[] arena) {
        // This is a public entry point that applies the same rules as cleanArenaEntities,
        // including swallowing exceptions.
        cleanArenaEntities(server, arena);
    }

    private static void spawnFireworks(MinecraftServer server, UUID uuid, boolean winner) {
        class_3222 player = server.method_3760().method_14602(uuid);
        if (player == null) return;
        try {
            for (int i = 0; i < 3; i++) {
                // Each rocket is offset by up to ±1 block on X and Z.
                double ox = (Math.random() - 0.5) * 2;
                double oz = (Math.random() - 0.5) * 2;
                String cmd = String.format(Locale.ROOT,
                    "summon minecraft:firework_rocket %.2f %.2f %.2f " +
                    "{LifeTime:20,FireworksItem:{id:\"minecraft:firework_rocket\",Count:1," +
                    "tag:{Fireworks:{Flight:1,Explosions:[{Type:1,Flicker:1b,Colors:[I;%d]}]}}}}",
                    player.method_23317() + ox, player.method_23318() + 0.5, player.method_23321() + oz,
                    winner ? 0x00FF00 : 0xFF0000
                );
                // The commands run with the server command source, so the player's own permissions
                // do not matter.
                server.method_3734().method_44252(server.method_3739(), cmd);
            }
        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.warn("Error lanzando fuegos: {}", e.getMessage());
        }
    }

    // ── Helpers de posición ──────────────────────────────────────────────────

    public static void returnToOrigin(MinecraftServer server, UUID uuid) {
        // The saved position is removed even if the player is offline, so the player cannot be
        // returned to it later.
        SavedPosition pos = savedPositions.remove(uuid);
        class_3222 player = server.method_3760().method_14602(uuid);
        if (pos != null && player != null) {
            // The saved world is used, so players can be returned to a dimension other than the
            // arena's overworld.
            player.method_14251(pos.world(), pos.x(), pos.y(), pos.z(), pos.yaw(), pos.pitch());
        } else if (pos != null) {
            // Jugador se desconecto antes de regresar — solo se registra en el log
            CobbleMaiaRanked.LOGGER.warn("returnToOrigin: jugador {} no encontrado online", uuid);
        }
    }

    /**
     * This captures both position and facing, plus the current world, so returnToOrigin can
     * restore all three.
     */
    private static SavedPosition snapshot(class_3222 p) {
        return new SavedPosition(
            p.method_23317(), p.method_23318(), p.method_23321(),
            p.method_36454(), p.method_36455(),
            (net.minecraft.class_3218) p.method_37908()
        );
    }
}
