/*
 * Runs a ranked Doubles queue. Players join a queue ordered by join time, and each working pass of
 * tick pairs them by ELO rank band and waiting time, then either claims a free arena index or
 * parks the pair in a FIFO pending list. Starting a match records both players as rivals, saves
 * their positions, reserves the arena and freezes the win/loss ELO values, then on timed steps
 * teleports them and opens a Cobblemon GEN 9 doubles battle with party levels temporarily set to
 * 100. onMatchEnd applies ELO from the frozen values, frees the arena, returns players after 5
 * seconds and hands the arena to the next pending pair. The timed steps sleep on separate threads
 * but do their map updates inside server.execute.
 */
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
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Dobles: usa AdminConfig.doublesArenas y doublesEloLoss/Win.
 * Cola independiente de la cola de Singles.
 * Cada batalla guarda su ELO específico para evitar bugs si /ranked set elo cambia
 * los valores mientras una batalla está en curso.
 * Si todas las arenas están ocupadas, las batallas pendientes se guardan y se inician en orden FIFO.
 */
public class DoublesMatchmakingManager {

    // Cola Dobles
    private static final Map<UUID, Long> queue = new LinkedHashMap<>();
    // activeMatches: jugador → rival
    private static final Map<UUID, UUID> activeMatches = new HashMap<>();
    // savedPositions: jugador → posición guardada antes del TP
    private static final Map<UUID, MatchmakingManager.SavedPosition> savedPositions = new HashMap<>();
    // arenaInUse: matchKey → índice de arena
    private static final Map<String, Integer> arenaInUse = new HashMap<>();
    // ELO snapshot por match (eloWin, eloLoss) — se borra al terminar la batalla
    private static final Map<String, int[]> matchEloSnapshot = new HashMap<>();

    // Pending: batallas encontradas pero esperando arena (FIFO)
    private record PendingMatch(UUID uuidA, UUID uuidB, PlayerData dA, PlayerData dB, long pendingSince) {}
    /**
     * Pairs already taken out of the queue but still waiting for an arena. Index 0 is the oldest,
     * and it is the only one checkPendingMatches takes. The PlayerData objects fetched when the
     * pair was formed are reused when it starts.
     */
    private static final List<PendingMatch> pendingMatches = new ArrayList<>();

    /**
     * Arena indices 0 to 4 are tried. startMatch reads AdminConfig.doublesArenas at the chosen
     * index, so that array must hold an entry for every index that can be handed out.
     */
    public static final int MAX_ARENAS = 5;

    /**
     * Rank bands used by getRank: below 1200 is rank 0, 1200-1499 is rank 1, 1500-1799 is rank 2,
     * and 1800 and up is rank 3.
     */
    private static final int LIDER_MIN = 1200;
    private static final int ALTO_MIN  = 1500;
    private static final int CAMPEON_MIN = 1800;
    // Tiempo que deben esperar los jugadores del MISMO rango para emparejar sin limite de ELO
    private static final long TIEMPO_MISMO_RANGO_MS = 40_000L;
    // Tiempo de espera necesario para emparejar dos rangos adyacentes (ej. Líder↔Alto)
    private static final long TIEMPO_RANGO_ADYACENTE_MS = 300_000L; // 5 min

    /**
     * Pass counters: tick works only on every 20th call, revalidateQueue works on every 5th call
     * it receives, and updateQueueMessages on every 10th.
     */
    private static int tickCounter = 0;
    private static int revalidateCounter = 0;
    private static int queueMsgCounter = 0;

    // ─── Getters para comandos ────────────────────────────────────────────────

    public static boolean isInQueue(UUID u)      { return queue.containsKey(u); }
    /**
     * True from startMatch until onMatchEnd, handleDisconnectBeforeTP or forceClean removes the
     * entry. It therefore also covers the 3-second countdown and the teleport delay.
     */
    public static boolean isInMatch(UUID u)      { return activeMatches.containsKey(u); }
    /** Emparejado y esperando arena: ya no está en la cola, pero tampoco puede volver a entrar. */
    public static boolean isPending(UUID u)      { return pendingMatches.stream().anyMatch(pm -> pm.uuidA().equals(u) || pm.uuidB().equals(u)); }
    public static int     getQueueSize()         { return queue.size(); }
    public static UUID    getRival(UUID u)       { return activeMatches.get(u); }
    /**
     * Checks only this manager's reservations. getFreeArena also asks the Singles manager about
     * the same index.
     */
    public static boolean isArenaInUse(int idx)  { return arenaInUse.containsValue(idx); }

    /** Devuelve el índice de rango del ELO (0-3) según LIDER_MIN, ALTO_MIN y CAMPEON_MIN. */
    public static int getRank(int elo) {
        // Thresholds are tested from the top down. For example, 1499 returns 1 and 1500 returns 2,
        // and any value below 1200, negatives included, returns 0.
        if (elo >= CAMPEON_MIN) return 3;
        if (elo >= ALTO_MIN)    return 2;
        if (elo >= LIDER_MIN)   return 1;
        return 0;
    }

    // ─── Cola Dobles ─────────────────────────────────────────────────────────

    public static void joinQueue(class_3222 player) {
        // The checks run in order: ranked disabled, already queued, matched or pending here, then
        // queued, matched or pending in Singles or 2v2. The first one that hits sends its message
        // and returns.
        if (!AdminConfig.rankedEnabled) { player.method_7353(class_2561.method_43470("§c⚠ El sistema ranked está desactivado temporalmente."), false); return; }
        UUID uuid = player.method_5667();
        if (isInQueue(uuid))  { player.method_7353(class_2561.method_43470("§e⚠ Ya estás buscando batalla en Dobles."), false); return; }
        if (isInMatch(uuid) || isPending(uuid))  { player.method_7353(class_2561.method_43470("§e⚠ Ya estás en una batalla activa de Dobles."), false); return; }
        // Verificar que no esté en otra cola
        if (MatchmakingManager.isInQueue(uuid) || MatchmakingManager.isInMatch(uuid) || MatchmakingManager.isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en la cola/batalla de Singles."), false); return;
        }
        if (TwoVTwoMatchmakingManager.isInQueue(uuid) || TwoVTwoMatchmakingManager.isInMatch(uuid) || TwoVTwoMatchmakingManager.isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en la cola/batalla de 2v2."), false); return;
        }
        // The checks above block a second join, so put never overwrites an existing join time. The
        // stored milliseconds drive every wait rule in tick, and the LinkedHashMap keeps join
        // order, so older entries are tried first as player A.
        queue.put(uuid, System.currentTimeMillis());
        player.method_7353(class_2561.method_43470("§a✔ Equipo válido. §7Buscando rival en §bDobles§7..."), false);
        player.method_7353(class_2561.method_43470("§7Jugadores en cola: §e" + queue.size()), false);
    }

    /**
     * queue.remove returns null when the UUID had no entry, and that selects the "not in queue"
     * message.
     */
    public static void leaveQueue(class_3222 player) {
        if (queue.remove(player.method_5667()) != null) {
            player.method_7353(class_2561.method_43470("§c✘ Saliste de la cola de Dobles."), false);
        } else {
            player.method_7353(class_2561.method_43470("§7No estás en la cola de Dobles."), false);
        }
    }

    /**
     * Loops over a copy because entries are removed inside the loop. Pending pairs are dropped
     * without any message, and active matches keep running.
     */
    public static void clearQueue(MinecraftServer server) {
        for (UUID uuid : new ArrayList<>(queue.keySet())) {
            queue.remove(uuid);
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p != null) p.method_7353(class_2561.method_43470("§c⚠ La cola de Dobles fue limpiada por un admin."), false);
        }
        pendingMatches.clear();
    }

    /**
     * Drops only this UUID from the queue, the rival map, the saved positions and any pending
     * pair. A pending pair is removed whole, so the partner is neither re-queued nor told. The
     * rival's entry, arenaInUse and matchEloSnapshot are left as they are.
     */
    public static void forceClean(UUID uuid) {
        queue.remove(uuid);
        activeMatches.remove(uuid);
        savedPositions.remove(uuid);
        pendingMatches.removeIf(pm -> pm.uuidA().equals(uuid) || pm.uuidB().equals(uuid));
    }

    private static void revalidateQueue(MinecraftServer server) {
        // Works on every 5th working tick, which is about every 5 seconds if tick works once a
        // second.
        if (++revalidateCounter < 5) return; // cada 5 pasadas (~5s) para no saturar
        revalidateCounter = 0;
        for (UUID uuid : new ArrayList<>(queue.keySet())) {
            class_3222 p = server.method_3760().method_14602(uuid);
            // An offline queued player is fully cleaned, not just removed from the queue.
            if (p == null) { forceClean(uuid); continue; }
            // Only queued players are checked here; pending and active players are not. Each error
            // string from the validator is sent as its own line.
            TeamValidator.ValidationResult result = TeamValidator.validateForMode(p, "doubles");
            if (!result.valid()) {
                queue.remove(uuid);
                p.method_7353(class_2561.method_43470("§c§l✘ Fuiste removido de la cola Dobles — equipo inválido:"), false);
                result.errors().forEach(e -> p.method_7353(class_2561.method_43470(e), false));
                p.method_7353(class_2561.method_43470("§7Corrige tu equipo y vuelve a unirte a la cola."), false);
            }
        }
    }

    // ─── Parejamiento Dobles ─────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        // Pending pairs get the first chance at a free arena, before any new pair is formed in the
        // same pass.
        if (++tickCounter < 20) return; // cada segundo
        tickCounter = 0;

        // PRIMERO: intentar asignar arena a pending ANTES de re-validar
        checkPendingMatches(server);

        // Re-validar equipos cada ~5 segundos
        revalidateQueue(server);

        // With fewer than two queued players no pair can form, and this early return also skips
        // the queue status messages for the pass.
        if (queue.size() < 2) return;

        // The pairing loop walks a copy of the queue, so forceClean and queue.remove can run
        // during it. Pairs are tried in join order: (0,1), (0,2) and so on, then (1,2).
        List<UUID> list = new ArrayList<>(queue.keySet());
        for (int i = 0; i < list.size(); i++) {
            UUID uuidA = list.get(i);
            class_3222 pA = server.method_3760().method_14602(uuidA);
            if (pA == null) { forceClean(uuidA); continue; }

            PlayerData dA = RankedDatabase.getOrCreate(uuidA, pA.method_5477().getString());
            // waitA is computed once per outer player and reused for every candidate B.
            long waitA = System.currentTimeMillis() - queue.get(uuidA);
            int rankA = getRank(dA.doublesElo);

            for (int j = i + 1; j < list.size(); j++) {
                UUID uuidB = list.get(j);
                class_3222 pB = server.method_3760().method_14602(uuidB);
                if (pB == null) { forceClean(uuidB); continue; }

                PlayerData dB = RankedDatabase.getOrCreate(uuidB, pB.method_5477().getString());
                int rankB = getRank(dB.doublesElo);
                // Example of a rank gap: 1450 (rank 1) against 1850 (rank 3) gives a gap of 2.
                // That pair is skipped however long either player waits.
                int rankDiff = Math.abs(rankA - rankB);

                // Nunca emparejar rangos separados por más de una banda
                if (rankDiff >= 2) continue;

                long waitB = System.currentTimeMillis() - queue.get(uuidB);
                // The longer of the two waits decides, so one player who has waited long relaxes
                // the rules for a newcomer.
                long waitMax = Math.max(waitA, waitB);

                boolean match = false;
                if (rankDiff == 0) {
                    // MISMO RANGO: ELO ±300, tras 40s sin restricción
                    int eloDiff = Math.abs(dA.doublesElo - dB.doublesElo);
                    // Example: 1250 and 1490 (both rank 1, gap 240) pair at once. 1800 and 2200
                    // (both rank 3, gap 400) pair only after either has waited 40 seconds.
                    if (waitMax < TIEMPO_MISMO_RANGO_MS) {
                        if (eloDiff <= 300) match = true;
                    } else {
                        match = true;
                    }
                } else {
                    // RANGO ADYACENTE: el ELO del superior debe estar en la banda inferior de su rango.
                    // Se empareja SOLO si ALGUNO de los dos ya esperó ≥5 minutos.
                    if (waitMax >= TIEMPO_RANGO_ADYACENTE_MS) {
                        // Here the two ranks differ by exactly 1, so the superior player has rank
                        // 1 to 3 and getRangoMin never falls to its default.
                        PlayerData superior = rankA > rankB ? dA : dB;
                        int eloMin   = getRangoMin(getRank(superior.doublesElo));
                        int eloBanda = getRangoBanda(getRank(superior.doublesElo));
                        // Example after 5 minutes: 1550 (rank 2) against 1450 (rank 1). Min 1500
                        // plus band 100 gives 1600, and 1550 ≤ 1600, so they pair. A superior
                        // player at 1650 never pairs across ranks. The lower player's ELO is not
                        // checked.
                        if (superior.doublesElo <= eloMin + eloBanda) {
                            match = true;
                        }
                    }
                }

            // Both players leave the queue before an arena is sought, whichever path follows. Both
            // paths return, so at most one pair forms per working tick.
            if (match) {
                queue.remove(uuidA);
                queue.remove(uuidB);
                // -1 means every index from 0 to 4 is held by Doubles or Singles.
                int arenaIdx = getFreeArena();
                if (arenaIdx >= 0) {
                    startMatch(server, pA, dA, pB, dB, arenaIdx);
                    updateQueueMessages(server);
                    return; // una batalla por tick
                } else {
                    // Arena ocupada → registrar como pendiente, lo iniciará checkPendingMatches
                    long waitSeconds = estimateWaitSeconds();
                    // The wait estimate is computed before this pair is added. With 2 pairs
                    // already pending it reports 60 seconds.
                    pA.method_7353(class_2561.method_43470("§e⚠ §f¡Rival encontrado (Dobles)! vs §e" + pB.method_5477().getString()), false);
                    pA.method_7353(class_2561.method_43470("§7Las " + MAX_ARENAS + " arenas están ocupadas. Espera §e~" + waitSeconds + "s"), false);
                    pB.method_7353(class_2561.method_43470("§e⚠ §f¡Rival encontrado (Dobles)! vs §e" + pA.method_5477().getString()), false);
                    pB.method_7353(class_2561.method_43470("§7Las " + MAX_ARENAS + " arenas están ocupadas. Espera §e~" + waitSeconds + "s"), false);
                    // The pair is appended at the end, so older pending pairs start first.
                    pendingMatches.add(new PendingMatch(uuidA, uuidB, dA, dB, System.currentTimeMillis()));
                    updateQueueMessages(server);
                    return;
                }
            }
            }
        }
        // Reached only when no pair formed, since the paths that form a pair call this themselves.
        updateQueueMessages(server);
    }

    /** Devuelve el ELO mínimo exacto del rango (ej. Líder=1200, Alto=1500, Campeón=1800). */
    private static int getRangoMin(int rank) {
        // Rank 0 has no lower edge and maps to 0.
        return switch (rank) {
            case 1  -> LIDER_MIN;   // 1200
            case 2  -> ALTO_MIN;    // 1500
            case 3  -> CAMPEON_MIN; // 1800
            default -> 0;
        };
    }

    /** Devuelve el ancho de banda del rango (100 o 150). */
    private static int getRangoBanda(int rank) {
        // Ranks 1 and 2 give 100; rank 3 and any other value give 150.
        return switch (rank) {
            case 1  -> 100;
            case 2  -> 100;
            case 3  -> 150;
            default -> 150;
        };
    }

    /**
     * Returns the lowest index that is in neither this manager's reservations nor the Singles
     * manager's. The 2v2 manager is not consulted.
     */
    private static int getFreeArena() {
        Set<Integer> used = new HashSet<>(arenaInUse.values());
        for (int i = 0; i < MAX_ARENAS; i++) {
            if (!used.contains(i) && !MatchmakingManager.isArenaInUse(i)) return i;
        }
        return -1;
    }

    /** Clave canónica (sin importar el orden de los jugadores). */
    private static String matchKey(UUID a, UUID b) {
        // Ordenar UUIDs para que p1-p2 == p2-p1
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    /**
     * Allows 30 seconds per pending pair, with a minimum of 30. So 0 or 1 pending pairs give 30,
     * and 3 give 90.
     */
    private static long estimateWaitSeconds() {
        return Math.max(30, pendingMatches.size() * 30L);
    }

    /**
     * The counter advances only when this method is reached. Offline queue entries are cleaned
     * along the way.
     */
    private static void updateQueueMessages(MinecraftServer server) {
        if (++queueMsgCounter < 10) return; // cada 10 pasadas
        queueMsgCounter = 0;
        long now = System.currentTimeMillis();
        for (UUID uuid : new ArrayList<>(queue.keySet())) {
            class_3222 p = server.method_3760().method_14602(uuid);
            if (p == null) { forceClean(uuid); continue; }
            // Example: a 75-second wait shows "1m 15s". Anything under a minute shows only
            // seconds.
            long waitSec = (now - queue.get(uuid)) / 1000;
            String t = waitSec < 60 ? waitSec + "s" : (waitSec / 60) + "m " + (waitSec % 60) + "s";
            p.method_7353(class_2561.method_43470("§b⚔⚔ §eBuscando Dobles... §7(" + t + ")"), true);
        }
    }

    /**
     * Starts at most one pending pair per call. The callers are tick, handleDisconnectBeforeTP and
     * the delayed return in onMatchEnd.
     */
    private static void checkPendingMatches(MinecraftServer server) {
        if (pendingMatches.isEmpty()) return;
        int arenaIdx = getFreeArena();
        if (arenaIdx < 0) return; // todas ocupadas, seguir esperando
        // The pair is removed before the online check. If either player is gone, the pair is
        // dropped and the remaining player must rejoin, while the arena stays unreserved.
        PendingMatch pm = pendingMatches.remove(0); // FIFO: primero en llegar, primero en jugar
        class_3222 pA = server.method_3760().method_14602(pm.uuidA());
        class_3222 pB = server.method_3760().method_14602(pm.uuidB());
        if (pA != null && pB != null) {
            pA.method_7353(class_2561.method_43470("§b§l⚔⚔ ¡Arena disponible! Preparando combate Dobles..."), false);
            pB.method_7353(class_2561.method_43470("§b§l⚔⚔ ¡Arena disponible! Preparando combate Dobles..."), false);
            // The stored PlayerData is used here only for the ELO shown in the start messages.
            startMatch(server, pA, pm.dA(), pB, pm.dB(), arenaIdx);
        } else {
            if (pA != null) pA.method_7353(class_2561.method_43470("§c⚠ Tu rival se desconectó. Vuelve a buscar."), false);
            if (pB != null) pB.method_7353(class_2561.method_43470("§c⚠ Tu rival se desconectó. Vuelve a buscar."), false);
        }
    }

    /**
     * Records the match before any teleport, so both players count as in a match and the arena
     * counts as taken for the whole countdown. Two sleeping threads then hand each timed step back
     * with server.execute. After 3 seconds both players are teleported, and 1.5 seconds later the
     * battle starts if both are still online.
     */
    private static void startMatch(MinecraftServer server, class_3222 pA, PlayerData dA,
                                   class_3222 pB, PlayerData dB, int arenaIdx) {
        // The key orders the two UUIDs, so it is the same whichever player is A. onMatchEnd and
        // the cleanup paths rebuild it from the two UUIDs.
        String key = matchKey(pA.method_5667(), pB.method_5667());

        // Registrar ANTES del TP
        activeMatches.put(pA.method_5667(), pB.method_5667());
        activeMatches.put(pB.method_5667(), pA.method_5667());
        savedPositions.put(pA.method_5667(), snapshotPos(pA));
        savedPositions.put(pB.method_5667(), snapshotPos(pB));
        arenaInUse.put(key, arenaIdx);
        // Snapshot de ELO ANTES de cualquier cambio — si /ranked set elo ocurre mid-match
        // se usan los valores originales al terminar
        matchEloSnapshot.put(key, new int[]{ AdminConfig.doublesEloWin, AdminConfig.doublesEloLoss });

        // The arena row is read now and captured by the delayed lambdas. Indices 0, 1 and 2 are
        // used as x, y and z.
        double[] arena = AdminConfig.doublesArenas[arenaIdx];

        pA.method_7353(class_2561.method_43470("§b§l⚔⚔ ¡Rival encontrado (Dobles)! §fvs §e" + pB.method_5477().getString()
            + " §7[ELO: " + dB.doublesElo + "]"), false);
        pB.method_7353(class_2561.method_43470("§b§l⚔⚔ ¡Rival encontrado (Dobles)! §fvs §e" + pA.method_5477().getString()
            + " §7[ELO: " + dA.doublesElo + "]"), false);
        pA.method_7353(class_2561.method_43470("§c§l⚠ PROHIBIDO usar consumibles en batalla. §c¡Derrota automática si lo haces!"), false);
        pB.method_7353(class_2561.method_43470("§c§l⚠ PROHIBIDO usar consumibles en batalla. §c¡Derrota automática si lo haces!"), false);
        pA.method_7353(class_2561.method_43470("§7Teletransportando en §e3 segundos§7..."), false);
        pB.method_7353(class_2561.method_43470("§7Teletransportando en §e3 segundos§7..."), false);

        // TP con fase de carga: 3 s antes de teletransportar a ambos jugadores.
        // Si alguno se desconecta durante este periodo, handleDisconnectBeforeTP lo gestiona.
        UUID uuidA = pA.method_5667();
        UUID uuidB = pB.method_5667();
        new Thread(() -> {
            try { Thread.sleep(3000); } catch (InterruptedException ignored) {}
            server.execute(() -> {
                class_3222 pa2 = server.method_3760().method_14602(uuidA);
                class_3222 pb2 = server.method_3760().method_14602(uuidB);

                // Both players must be online. Otherwise all match state is undone and the
                // remaining player is told that ELO does not change.
                if (pa2 == null || pb2 == null) {
                    handleDisconnectBeforeTP(server, uuidA, uuidB, arenaIdx);
                    return;
                }

                class_3218 world = server.method_30002();
                // Players are placed 5 blocks either side of the arena point on the x axis, facing
                // each other with yaws 90 and 270. Both go into the world returned by
                // method_30002, not their current one.
                pa2.method_14251(world, arena[0] - 5.0, arena[1], arena[2], 90f,  0f);
                pb2.method_14251(world, arena[0] + 5.0, arena[1], arena[2], 270f, 0f);

                // Tras 1.5 s más, iniciar la batalla Cobblemon
                new Thread(() -> {
                    try { Thread.sleep(1500); } catch (InterruptedException ignored) {}
                    server.execute(() -> {
                        class_3222 pa3 = server.method_3760().method_14602(uuidA);
                        class_3222 pb3 = server.method_3760().method_14602(uuidB);
                        // If someone disconnects in this 1.5 s the battle is not started; the
                        // DISCONNECT listener has already ended the match through onMatchEnd.
                        if (pa3 != null && pb3 != null) {
                            startCobblemonDoublesBattle(server, pa3, pb3);
                        }
                    });
                }).start();
            });
        }).start();
    }

    /**
     * Se llama si un jugador se desconecta entre la pantalla de carga (3 s)
     * y el TP real. Libera la arena y avisa al jugador que sigue conectado.
     */
    private static void handleDisconnectBeforeTP(MinecraftServer server, UUID uuidA, UUID uuidB, int arenaIdx) {
        // Undoes every entry startMatch created for the pair, which frees the arena index. It then
        // offers that index straight away to the next pending pair.
        String key = matchKey(uuidA, uuidB);
        arenaInUse.remove(key);
        matchEloSnapshot.remove(key);
        activeMatches.remove(uuidA);
        activeMatches.remove(uuidB);
        savedPositions.remove(uuidA);
        savedPositions.remove(uuidB);

        class_3222 pA = server.method_3760().method_14602(uuidA);
        class_3222 pB = server.method_3760().method_14602(uuidB);
        // If both players are offline, nobody is told.
        if      (pA == null && pB != null) pB.method_7353(class_2561.method_43470("§c⚠ Tu rival se desconectó. Sin cambio de ELO."), false);
        else if (pB == null && pA != null) pA.method_7353(class_2561.method_43470("§c⚠ Tu rival se desconectó. Sin cambio de ELO."), false);

        checkPendingMatches(server);
    }

    /**
     * Reads party slots 0 to 5 in order and skips empty slots. Each Pokémon's level is recorded
     * and set to 100 before its BattlePokemon is built, and the original levels come back 2
     * seconds after startBattle. If anything throws, the match is undone: levels are restored at
     * once, the arena and ELO snapshot are freed, and both players are returned and cleaned.
     */
    private static void startCobblemonDoublesBattle(MinecraftServer server, class_3222 pA, class_3222 pB) {
        Map<Pokemon, Integer> originalLevels = new HashMap<>();
        try {
            PlayerPartyStore partyA = Cobblemon.INSTANCE.getStorage().getParty(pA);
            PlayerPartyStore partyB = Cobblemon.INSTANCE.getStorage().getParty(pB);

            List<BattlePokemon> teamA = new ArrayList<>();
            List<BattlePokemon> teamB = new ArrayList<>();

            for (int i = 0; i < 6; i++) {
                Pokemon pkA = partyA.get(i);
                Pokemon pkB = partyB.get(i);
                if (pkA != null) {
                    originalLevels.put(pkA, pkA.getLevel());
                    pkA.setLevel(100);
                    teamA.add(new BattlePokemon(pkA, pkA, new ArrayList<>(), new ArrayList<>()));
                }
                if (pkB != null) {
                    originalLevels.put(pkB, pkB.getLevel());
                    pkB.setLevel(100);
                    teamB.add(new BattlePokemon(pkB, pkB, new ArrayList<>(), new ArrayList<>()));
                }
            }

            // Each side has one actor that owns its whole team, so the battle is one player per
            // side.
            PlayerBattleActor actorA = new PlayerBattleActor(pA.method_5667(), teamA);
            PlayerBattleActor actorB = new PlayerBattleActor(pB.method_5667(), teamB);

            // Solo se registra si Mega Showdown está presente; el formato no cambia.
            BattleFormat formatDoubles = BattleFormat.Companion.getGEN_9_DOUBLES();
            // The class lookup only decides which log line is written. The format passed to
            // startBattle is the same either way.
            try {
                Class.forName("com.github.yajatkaul.mega_showdown.gimmick.GimmickTurnCheck");
                CobbleMaiaRanked.LOGGER.info("✦ Mega Showdown detectado — gimmicks habilitados en Dobles ranked");
            } catch (ClassNotFoundException ignored) {
                CobbleMaiaRanked.LOGGER.info("✦ Mega Showdown no detectado en Dobles");
            }
            BattleRegistry.startBattle(
                formatDoubles,
                new BattleSide(new BattleActor[]{actorA}),
                new BattleSide(new BattleActor[]{actorB}),
                false
            );

            // Restaurar niveles originales tras 2s
            // The 2 s delay gives the battle time to read level 100 before the originals are
            // restored on the server thread.
            new Thread(() -> {
                try { Thread.sleep(2000); } catch (InterruptedException ignored) {}
                server.execute(() -> originalLevels.forEach(Pokemon::setLevel));
            }).start();

            CobbleMaiaRanked.LOGGER.info("✦ Batalla Dobles ranked: {} vs {}", pA.method_5477().getString(), pB.method_5477().getString());
        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.error("Error iniciando batalla Dobles", e);
            pA.method_7353(class_2561.method_43470("§c⚠ Error al iniciar la batalla. Usa /ranked limpiar"), false);
            pB.method_7353(class_2561.method_43470("§c⚠ Error al iniciar la batalla. Usa /ranked limpiar"), false);
            String key = matchKey(pA.method_5667(), pB.method_5667());
            arenaInUse.remove(key);
            matchEloSnapshot.remove(key);
            // Levels are restored right away, because the 2-second restore is scheduled only after
            // startBattle returns.
            originalLevels.forEach(Pokemon::setLevel);
            // Devolver a ambos a su ubicación original
            returnToOrigin(server, pA.method_5667());
            returnToOrigin(server, pB.method_5667());
            forceClean(pA.method_5667());
            forceClean(pB.method_5667());
        }
    }

    /**
     * Aplica el resultado de una batalla Dobles.
     * Lee eloWin/eloLoss del snapshot de la batalla — no de AdminConfig directamente.
     */
    public static void onMatchEnd(MinecraftServer server, UUID winnerUuid, UUID loserUuid) {
        // Returns only when neither UUID is active, so a repeated report for a finished match does
        // nothing. If just one of them is still active, the result is still applied.
        if (!activeMatches.containsKey(winnerUuid) && !activeMatches.containsKey(loserUuid)) return;

        activeMatches.remove(winnerUuid);
        activeMatches.remove(loserUuid);

        String key = matchKey(winnerUuid, loserUuid);
        // Removing the key frees the arena for getFreeArena and also gives the index for entity
        // cleanup. The index and snapshot are null if the match state was already cleared.
        Integer arenaIdxForCleanup = arenaInUse.remove(key);
        // Usar el snapshot de ELO guardado al inicio de la batalla
        int[] eloSnap = matchEloSnapshot.remove(key);
        // Falls back to the current AdminConfig values only when no snapshot exists.
        int eloWin  = (eloSnap != null) ? eloSnap[0] : AdminConfig.doublesEloWin;
        int eloLoss = (eloSnap != null) ? eloSnap[1] : AdminConfig.doublesEloLoss;

        String winnerName = "?", loserName = "?";

        class_3222 winner = server.method_3760().method_14602(winnerUuid);
        if (winner != null) {
            winnerName = winner.method_5477().getString();
            // For an online winner, RankedDatabase.addDoublesWin applies the win, and the new ELO
            // is read back for the message.
            RankedDatabase.addDoublesWin(winner, eloWin);
            int elo = RankedDatabase.getOrCreate(winnerUuid, winnerName).doublesElo;
            winner.method_7353(class_2561.method_43470("§a§l✔ ¡Victoria Dobles! §a+" + eloWin + " ELO §7→ §bELO Dobles: " + elo), false);
        } else {
            // Jugador offline — aplicar cambios directamente al PlayerData
            PlayerData wd = RankedDatabase.getOrCreate(winnerUuid, "?");
            // For an offline winner the record is updated directly. Math.max keeps the result at 0
            // or above.
            winnerName = wd.name; wd.doublesWins++; wd.doublesElo = Math.max(0, wd.doublesElo + eloWin);
            RankedDatabase.save(wd);
        }

        class_3222 loser = server.method_3760().method_14602(loserUuid);
        if (loser != null) {
            loserName = loser.method_5477().getString();
            PlayerData ld = RankedDatabase.getOrCreate(loserUuid, loserName);
            ld.doublesLosses++;
            // The floor from rankFloor is the lowest ELO the loser can reach. At or below it, only
            // the loss count changes.
            int floor = RankedDatabase.rankFloor(ld.doublesElo);
            if (ld.doublesElo <= floor) {
                RankedDatabase.save(ld);
                String floorMsg = floor > 0 ? "§8(ELO en piso " + floor + ", no se restó nada)" : "§8(ELO en 0, no se restó nada)";
                loser.method_7353(class_2561.method_43470("§c§l✘ Derrota Dobles. " + floorMsg), false);
            } else {
                // Cuánto puede restar sin bajar del piso
                int eloReal = ld.doublesElo - eloLoss;
                // Example, if rankFloor returns 1200: ELO 1210 with eloLoss 25 gives eloReal 1185.
                // ELO becomes 1200 and eloRestado is 10, which is below 25 and selects the clipped
                // message.
                int eloRestado = ld.doublesElo - Math.max(floor, eloReal);
                ld.doublesElo = Math.max(floor, eloReal);
                RankedDatabase.save(ld);
                if (eloRestado < eloLoss) {
                    loser.method_7353(class_2561.method_43470("§c§l✘ Derrota Dobles. §c-" + eloRestado + " ELO §8(recortado al piso " + floor + ") §7→ §bELO: " + ld.doublesElo), false);
                } else {
                    loser.method_7353(class_2561.method_43470("§c§l✘ Derrota Dobles. §c-" + eloLoss + " ELO §7→ §bELO Dobles: " + ld.doublesElo), false);
                }
            }
        } else {
            PlayerData ld = RankedDatabase.getOrCreate(loserUuid, "?");
            loserName = ld.name; ld.doublesLosses++;
            int floor = RankedDatabase.rankFloor(ld.doublesElo);
            // An offline loser gets the same floor clamp, without any message.
            ld.doublesElo = Math.max(floor, ld.doublesElo - eloLoss);
            RankedDatabase.save(ld);
        }

        // Limpiar entidades sueltas de la arena usada
        if (arenaIdxForCleanup != null && AdminConfig.doublesArenas != null
                && arenaIdxForCleanup < AdminConfig.doublesArenas.length) {
            // Cleanup runs only when the stored index is valid for the current arena array.
            cleanArenaEntities(server, AdminConfig.doublesArenas[arenaIdxForCleanup]);
        }

        // spawnFireworks does nothing for a player who is offline.
        spawnFireworks(server, winnerUuid, true);
        spawnFireworks(server, loserUuid, false);

        // The result is announced to every online player.
        for (class_3222 p : server.method_3760().method_14571()) {
            p.method_7353(class_2561.method_43470("§6⚔ §b[Dobles] §a" + winnerName + " §7venció a §c" + loserName + " §7en batalla Dobles!"), false);
        }

        // Programar retorno 5s después
        new Thread(() -> {
            // After 5 seconds, online players are returned, the freed arena goes to the next
            // pending pair, and the arena is swept again.
            try { Thread.sleep(5000); } catch (InterruptedException ignored) {}
            server.execute(() -> {
                class_3222 w = server.method_3760().method_14602(winnerUuid);
                class_3222 l = server.method_3760().method_14602(loserUuid);
                // For an offline player returnToOrigin is not called, so the saved position stays
                // in savedPositions.
                if (w != null) { w.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false); returnToOrigin(server, winnerUuid); }
                if (l != null) { l.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false); returnToOrigin(server, loserUuid); }
                checkPendingMatches(server);
                // Limpiar entidades una segunda vez
                if (arenaIdxForCleanup != null && AdminConfig.doublesArenas != null && arenaIdxForCleanup < AdminConfig.doublesArenas.length)
                    cleanArenaEntities(server, AdminConfig.doublesArenas[arenaIdxForCleanup]);
            });
        }).start();
    }

    /**
     * Searches a box around the arena point: 15 blocks each way horizontally, from 3 below to 10
     * above, so 30×13×30. A Pokémon entity is kept only if a zero-argument method named
     * getBattleId, battleId or isInBattle (any letter case) returns something other than null,
     * "null" or "false". The first such method found decides. Entities without such a method, or
     * whose call throws, are removed.
     */
    private static void cleanArenaEntities(MinecraftServer server, double[] arena) {
        try {
            class_3218 world = server.method_30002();
            double cx = arena[0], cy = arena[1], cz = arena[2];
            double radius = 15.0;
            class_238 box = new class_238(cx - radius, cy - 3, cz - radius, cx + radius, cy + 10, cz + radius);
            List<PokemonEntity> toRemove = new ArrayList<>();
            world.method_8390(PokemonEntity.class, box, pe -> {
                try {
                    // Se detecta por reflexión si la entidad sigue en batalla
                    for (Method m : pe.getClass().getMethods()) {
                        String mn = m.getName().toLowerCase();
                        if ((mn.equals("getbattleid") || mn.equals("battleid") || mn.equals("isinbattle"))
                                && m.getParameterCount() == 0) {
                            Object val = m.invoke(pe);
                            if (val != null && !val.toString().equals("null") && !val.toString().equals("false")) return false;
                            break;
                        }
                    }
                } catch (Exception ignored) { return true; }
                return true;
            }).forEach(toRemove::add);
            // Entities are removed only after the query has returned its full list.
            for (PokemonEntity e : toRemove) e.method_31472();
            if (!toRemove.isEmpty())
                CobbleMaiaRanked.LOGGER.info("✦ [Dobles] Limpiadas {} entidades huérfanas en arena ({},{},{})",
                    toRemove.size(), (int)cx, (int)cy, (int)cz);
        } catch (Exception e) {
            // Any failure is logged as a warning and the arena is left as it is; the match result
            // was already saved before this runs.
            CobbleMaiaRanked.LOGGER.warn("✦ [Dobles] cleanArenaEntities error: {}", e.getMessage());
        }
    }

    /**
     * Runs three summon commands as the server. Each rocket appears within one block of the player
     * horizontally and half a block up, green for the winner and red for the loser.
     */
    private static void spawnFireworks(MinecraftServer server, UUID uuid, boolean winner) {
        class_3222 player = server.method_3760().method_14602(uuid);
        if (player == null) return;
        try {
            for (int i = 0; i < 3; i++) {
                double ox = (Math.random() - 0.5) * 2, oz = (Math.random() - 0.5) * 2;
                // Locale.ROOT keeps '.' as the decimal separator in the coordinates whatever the
                // default locale, as the command syntax expects.
                String cmd = String.format(Locale.ROOT,
                    "summon minecraft:firework_rocket %.2f %.2f %.2f "
                    + "{LifeTime:20,FireworksItem:{id:\"minecraft:firework_rocket\",Count:1,"
                    + "tag:{Fireworks:{Flight:1,Explosions:[{Type:1,Flicker:1b,Colors:[I;%d]}]}}}}",
                    player.method_23317() + ox, player.method_23318() + 0.5, player.method_23321() + oz, winner ? 0x00FF00 : 0xFF0000);
                server.method_3734().method_44252(server.method_3739(), cmd);
            }
        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.warn("Error fuegos Dobles: {}", e.getMessage());
        }
    }

    public static void returnToOrigin(MinecraftServer server, UUID uuid) {
        // The saved position is removed in every case, so a second call does nothing. If the
        // player is offline, the position is lost.
        MatchmakingManager.SavedPosition pos = savedPositions.remove(uuid);
        class_3222 player = server.method_3760().method_14602(uuid);
        if (pos != null && player != null) {
            player.method_14251(pos.world(), pos.x(), pos.y(), pos.z(), pos.yaw(), pos.pitch());
        } else if (pos != null) {
            // Jugador offline al momento del retorno — la posición guardada se descarta
            CobbleMaiaRanked.LOGGER.warn("returnToOrigin Dobles: jugador {} no encontrado online", uuid);
        }
    }

    /**
     * Captures coordinates, yaw, pitch and world, so returnToOrigin can put the player back in the
     * same world, not only at the same spot.
     */
    private static MatchmakingManager.SavedPosition snapshotPos(class_3222 p) {
        return new MatchmakingManager.SavedPosition(p.method_23317(), p.method_23318(), p.method_23321(),
            p.method_36454(), p.method_36455(), (class_3218) p.method_37908());
    }
}
