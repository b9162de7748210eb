/*
 * Pairs fixed two-player teams for ranked 2v2 battles and settles team ELO afterwards. Players
 * form a team with invite and accept, then queue with joinQueue once both are online, pass
 * validation and are outside the Singles and Doubles queues. tick pairs queued teams by rank and
 * wait time. A matched pair either takes a free arena from getFreeArena, whose indices are shared
 * with the Singles and Doubles managers, or waits in pendingMatches until one frees. startMatch
 * records the match state, saves positions and, after delays, teleports the four players and
 * starts a multi battle. onMatchEnd, or onTeamLossByCheat, then applies ELO, cleans the arena and
 * sends the players back. Each delayed step sleeps on a short-lived thread and hands its work back
 * through server.execute.
 */
package com.ixletec.ranked.matchmaking;

import com.ixletec.ranked.CobbleMaiaRanked;
import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.data.TeamData;
import com.ixletec.ranked.data.TeamDatabase;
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
 * Matchmaking ranked 2v2 por parejas fijas.
 * - Mismo rango de ELO: diferencia ELO ≤ 300, o cualquiera tras 40 seg de espera
 * - Rango adyacente: tras 5 min de espera, si el equipo superior está dentro de su banda
 * - Rangos más distantes nunca se emparejan
 */
public class TwoVTwoMatchmakingManager {

    /**
     * Invite held for the invited player. sentAt is the send time in milliseconds; an invite
     * counts as expired once more than 60 000 ms have passed.
     */
    private record PendingInvite(UUID leaderUuid, String leaderName, String teamName, long sentAt) {}
    /**
     * A pair that tick matched while every arena was taken. The TeamData objects are kept as they
     * were at match time, so the start uses them rather than reloading the teams.
     */
    private record PendingMatch(String teamIdA, String teamIdB, TeamData dA, TeamData dB, long since) {}

    /**
     * Keyed by the invited player's UUID, so a newer invite to the same player replaces the older
     * one.
     */
    private static final Map<UUID, PendingInvite> pendingInvites = new HashMap<>();
    /**
     * Team id to the time it joined the queue. Insertion order is kept, so tick tries the teams
     * that joined earliest first.
     */
    private static final Map<String, Long>        queue           = new LinkedHashMap<>();
    /**
     * Each of the four players in a running match maps to the rival team's id. The catch block of
     * startCobblemonMultiBattle relies on this to rebuild the match key.
     */
    private static final Map<UUID, String>        activeByPlayer  = new HashMap<>();
    /**
     * Team id to rival team id, in both directions, for each running match.
     */
    private static final Map<String, String>      activeTeams     = new HashMap<>();
    /**
     * Positions saved at match start. returnToOrigin consumes and removes them.
     */
    private static final Map<UUID, MatchmakingManager.SavedPosition> savedPositions = new HashMap<>();
    /**
     * Match key from matchKey to the arena index it occupies. getFreeArena reads the values to
     * skip busy arenas.
     */
    private static final Map<String, Integer> arenaInUse = new HashMap<>();
    /** ELOs fijados al inicio de la partida (win, loss) para que cambios de configuración durante la partida no afecten el resultado */
    private static final Map<String, int[]> matchEloSnap = new HashMap<>();
    /**
     * FIFO of matched pairs waiting for an arena. checkPendingMatches always takes entry 0.
     */
    private static final List<PendingMatch>       pendingMatches  = new ArrayList<>();

    /**
     * getFreeArena scans indices 0 to 4. Each index is also used into AdminConfig.twovtwoArenas.
     */
    public static final int MAX_ARENAS = 5;

    // Umbrales de rango
    private static final int LIDER_MIN   = 1200;
    /**
     * The thresholds must stay ascending, because getRank and getRankFloor test them from the
     * highest down.
     */
    private static final int ALTO_MIN    = 1500;
    private static final int CAMPEON_MIN = 1800;

    // Tiempos de espera
    private static final long TIEMPO_MISMO_RANGO_MS    = 40_000L;  // 40 seg en mismo rango
    /**
     * Applies only to adjacent ranks. Same-rank pairs use the 40-second limit above.
     */
    private static final long TIEMPO_RANGO_ADYACENTE_MS = 300_000L; // 5 min

    /**
     * Counts calls to tick, so matching runs on every 20th call.
     */
    private static int tickCounter    = 0;
    /**
     * Counts matching passes, so queue-status texts go out on every 10th pass, which is every
     * 200th call to tick.
     */
    private static int queueMsgCounter = 0;

    public static boolean isInMatch(UUID uuid)    { return activeByPlayer.containsKey(uuid); }
    /**
     * Looks the team up from the player, so it is true for both members while their team is
     * queued.
     */
    public static boolean isInQueue(UUID uuid) {
        TeamData td = TeamDatabase.getByPlayer(uuid); return td != null && queue.containsKey(td.teamId);
    }
    /** Equipo emparejado y esperando arena: ya no está en la cola, pero tampoco puede volver a entrar. */
    public static boolean isPending(UUID uuid) {
        // True between a match being found and an arena freeing. joinQueue checks it so a pending
        // team cannot queue a second time.
        TeamData td = TeamDatabase.getByPlayer(uuid); return td != null && pendingMatches.stream().anyMatch(pm -> pm.teamIdA().equals(td.teamId) || pm.teamIdB().equals(td.teamId));
    }
    public static int getQueueSize()              { return queue.size(); }
    /**
     * Returns the rival team id, not the player's own team id. It is null outside a running match.
     */
    public static String getRivalTeamId(UUID uuid) { return activeByPlayer.get(uuid); }

    // ── Helpers de rango ─────────────────────────────────────────────────────

    /** Devuelve el índice de rango: 0=rookie, 1=lider, 2=alto, 3=campeon */
    private static int getRank(int elo) {
        // Example: 1850 gives 3, 1500 gives 2, 1199 gives 0.
        if (elo >= CAMPEON_MIN) return 3;
        if (elo >= ALTO_MIN)   return 2;
        if (elo >= LIDER_MIN)  return 1;
        return 0;
    }

    private static int getRangoMin(int rank) {
        // Lowest ELO of a rank index. For example, 2 gives 1500.
        return switch (rank) { case 3 -> CAMPEON_MIN; case 2 -> ALTO_MIN; case 1 -> LIDER_MIN; default -> 0; };
    }

    /**
     * Width of the low band of each rank, which tick uses for adjacent-rank pairing. Rank 2 gives
     * 100, so its band is 1500 to 1600.
     */
    private static int getRangoBanda(int rank) {
        return switch (rank) { case 3 -> 150; case 2 -> 100; case 1 -> 100; default -> 150; };
    }

    /** ELO mínimo seguro al que puede bajar el perdedor.
     *  Rookie no tiene piso (0). Todos los demás rangos no pueden bajar
     *  de su propio umbral mínimo. */
    private static int getRankFloor(int elo) {
        // Returns the same value as getRangoMin(getRank(elo)). For example, 1650 gives 1500.
        if (elo >= CAMPEON_MIN) return CAMPEON_MIN;
        if (elo >= ALTO_MIN)    return ALTO_MIN;
        if (elo >= LIDER_MIN)   return LIDER_MIN;
        return 0; // rookie: sin piso
    }

    // ── Invitar ──────────────────────────────────────────────────────────────

    public static void invite(class_3222 leader, class_3222 target, String teamName) {
        // Checks run in this order, and each failure returns early. An existing team for either
        // player is not checked here; accept hands that case to TeamDatabase.getOrCreate.
        UUID lu = leader.method_5667(); UUID tu = target.method_5667();
        if (lu.equals(tu)) { leader.method_7353(class_2561.method_43470("§c✘ No puedes invitarte a ti mismo."), false); return; }
        if (isInMatch(lu) || isInMatch(tu)) {
            leader.method_7353(class_2561.method_43470("§c✘ Tú o tu invitado ya están en una partida."), false); return;
        }
        // Only the name's length is limited. Any other characters are accepted.
        if (teamName.length() > 20) {
            leader.method_7353(class_2561.method_43470("§c✘ El nombre del equipo no puede superar 20 caracteres."), false); return;
        }
        // The invite is stored before the texts are built, so it exists even if building them
        // fails.
        pendingInvites.put(tu, new PendingInvite(lu, leader.method_5477().getString(), teamName, System.currentTimeMillis()));
        leader.method_7353(class_2561.method_43470("§a✔ Invitación enviada a §e" + target.method_5477().getString() + "§a."), false);
        target.method_7353(class_2561.method_43470("§6§l✦ [2v2] §f" + leader.method_5477().getString() +
            " §7te invita al equipo §e\"" + teamName + "\"§7."), false);
        target.method_7353(class_2561.method_43470("§7Usa §e/ranked2v2 aceptar §7para unirte. Expira en §e60s§7."), false);
    }

    // ── Aceptar invitación ───────────────────────────────────────────────────

    public static void accept(class_3222 player) {
        // The invite is removed before any check, so an expired invite, or one whose leader is
        // offline, is used up and cannot be retried.
        UUID uuid = player.method_5667(); PendingInvite inv = pendingInvites.remove(uuid);
        if (inv == null) { player.method_7353(class_2561.method_43470("§c✘ No tienes invitaciones pendientes."), false); return; }
        // Same 60 000 ms limit that tick uses to purge invites. This check catches an invite
        // accepted before the next purge.
        if (System.currentTimeMillis() - inv.sentAt() > 60_000) {
            player.method_7353(class_2561.method_43470("§c✘ La invitación expiró."), false); return;
        }
        // A null result is treated as the leader being offline.
        class_3222 leader = RankedDatabase.getServer().method_3760().method_14602(inv.leaderUuid());
        if (leader == null) { player.method_7353(class_2561.method_43470("§c✘ El líder ya no está conectado."), false); return; }

        // The leader's UUID comes from the invite, so the team is formed even if the leader's name
        // has changed since the invite was sent.
        TeamData td = TeamDatabase.getOrCreate(inv.leaderUuid(), inv.leaderName(), uuid, player.method_5477().getString(), inv.teamName());
        TeamDatabase.save(td);

        leader.method_7353(class_2561.method_43470("§a§l✦ Equipo §e\"" + inv.teamName() + "\" §aformado! Compañero: §f" + player.method_5477().getString()), false);
        player.method_7353(class_2561.method_43470("§a§l✦ Te uniste al equipo §e\"" + inv.teamName() + "\" §aliderado por §f" + leader.method_5477().getString()), false);
        leader.method_7353(class_2561.method_43470("§7Usa §e/ranked2v2 cola §7para buscar rival."), false);
        player.method_7353(class_2561.method_43470("§7Usa §e/ranked2v2 cola §7para buscar rival."), false);
    }

    // ── Unirse a la cola ─────────────────────────────────────────────────────

    public static void joinQueue(class_3222 player) {
        // Checked first, so a disabled ranked system refuses every join before any team lookup.
        if (!AdminConfig.rankedEnabled) { player.method_7353(class_2561.method_43470("§c⚠ El sistema ranked está desactivado temporalmente."), false); return; }
        UUID uuid = player.method_5667(); TeamData td = TeamDatabase.getByPlayer(uuid);
        if (td == null) {
            player.method_7353(class_2561.method_43470("§c✘ No tienes equipo registrado. Usa §e/ranked2v2 invitar§c."), false); return;
        }
        // isPending matters here: a matched team has already left the queue, so the queue check
        // alone would let it join again.
        if (isInMatch(uuid) || isPending(uuid)) { player.method_7353(class_2561.method_43470("§e⚠ Ya estás en una partida."), false); return; }
        if (queue.containsKey(td.teamId)) { player.method_7353(class_2561.method_43470("§e⚠ Tu equipo ya está en la cola."), false); return; }

        // El jugador no puede estar ya en cola/batalla de Singles
        if (MatchmakingManager.isInMatch(uuid) || MatchmakingManager.isInQueue(uuid) || MatchmakingManager.isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en cola/batalla de Singles."), false); return;
        }
        // Ni en cola/batalla de Dobles
        if (DoublesMatchmakingManager.isInMatch(uuid) ||
            DoublesMatchmakingManager.isInQueue(uuid) ||
            DoublesMatchmakingManager.isPending(uuid)) {
            player.method_7353(class_2561.method_43470("§e⚠ Ya estás en cola/batalla de Dobles."), false); return;
        }

        // getPartner is given the caller's UUID, so the same code works whether the leader or the
        // member asks to queue.
        class_3222 partner = RankedDatabase.getServer().method_3760().method_14602(td.getPartner(uuid));
        if (partner == null) {
            player.method_7353(class_2561.method_43470("§c✘ Tu compañero §f" + (td.leaderUuid.equals(uuid) ? td.memberName : td.leaderName) +
                " §cdebe estar online para buscar."), false); return;
        }
        // El compañero tampoco puede estar en cola/batalla de Singles o Dobles
        UUID pu = partner.method_5667();
        if (MatchmakingManager.isInMatch(pu) || MatchmakingManager.isInQueue(pu) || MatchmakingManager.isPending(pu)
            || DoublesMatchmakingManager.isInMatch(pu) || DoublesMatchmakingManager.isInQueue(pu) || DoublesMatchmakingManager.isPending(pu)) {
            player.method_7353(class_2561.method_43470("§e⚠ Tu compañero ya está en cola/batalla de Singles o Dobles."), false); return;
        }
        // Both parties are checked against the 2v2 ban lists before the team is queued.
        for (class_3222 p : List.of(player, partner)) {
            TeamValidator.ValidationResult r = TeamValidator.validateForMode(p, "2v2");
            if (!r.valid()) {
                player.method_7353(class_2561.method_43470("§c§l✘ Equipo inválido para 2v2:"), false);
                r.errors().forEach(e -> player.method_7353(class_2561.method_43470(e), false));
                return;
            }
        }
        // The stored time is the wait start for both members. Rejoining after leaveQueue resets
        // it.
        queue.put(td.teamId, System.currentTimeMillis());
        player.method_7353(class_2561.method_43470("§d§l✦ §fEquipo §e\"" + td.teamName + "\" §abuscando rival 2v2..."), false);
        partner.method_7353(class_2561.method_43470("§d§l✦ §fEquipo §e\"" + td.teamName + "\" §abuscando rival 2v2..."), false);
    }

    public static void leaveQueue(class_3222 player) {
        TeamData td = TeamDatabase.getByPlayer(player.method_5667());
        // queue.remove returns the old join time, or null if the team was not queued. That single
        // call both tests and removes.
        if (td != null && queue.remove(td.teamId) != null) {
            player.method_7353(class_2561.method_43470("§c✘ Saliste de la cola 2v2."), false);
        } else {
            player.method_7353(class_2561.method_43470("§7Tu equipo no está en la cola 2v2."), false);
        }
    }

    public static void clearQueue(MinecraftServer server) {
        // Iterates over a copy of the keys, because entries are removed inside the loop.
        for (String teamId : new ArrayList<>(queue.keySet())) {
            TeamData td = findTeam(teamId); queue.remove(teamId);
            if (td != null) notifyTeam(server, td, "§c⚠ La cola 2v2 fue limpiada por un admin.");
        }
        // Pending pairs are dropped together with the queue. They were not in the queue map, so
        // the loop above sent them no text.
        pendingMatches.clear();
    }

    /**
     * Removes the player and their team from every per-player and per-team map. It does not touch
     * arenaInUse or matchEloSnap, which callers release separately.
     */
    public static void forceClean(UUID uuid) {
        activeByPlayer.remove(uuid); savedPositions.remove(uuid);
        TeamData td = TeamDatabase.getByPlayer(uuid);
        if (td != null) { queue.remove(td.teamId); activeTeams.remove(td.teamId); pendingMatches.removeIf(pm -> pm.teamIdA().equals(td.teamId) || pm.teamIdB().equals(td.teamId)); }
        pendingInvites.remove(uuid);
    }

    // ── Tick ─────────────────────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        // Matching, invite expiry and pending-arena checks all run together once every 20 calls.
        if (++tickCounter < 20) return;
        tickCounter = 0;
        // Drops invites older than 60 000 ms, so they do not build up when never accepted.
        pendingInvites.entrySet().removeIf(e -> System.currentTimeMillis() - e.getValue().sentAt() > 60_000);
        // Pending pairs get an arena before new pairs are matched, so earlier matches start first.
        checkPendingMatches(server);
        // With fewer than two teams nothing can pair, but status texts still go out.
        if (queue.size() < 2) { updateQueueMessages(server); return; }

        // Copies the keys because matched or vanished teams are removed from queue during the
        // loops.
        List<String> teamIds = new ArrayList<>(queue.keySet());
        for (int i = 0; i < teamIds.size(); i++) {
            String tidA = teamIds.get(i); TeamData dA = findTeam(tidA);
            // A team that findTeam cannot resolve is dropped from the queue.
            if (dA == null) { queue.remove(tidA); continue; }
            int rankA = getRank(dA.elo);
            // Wait in milliseconds since this team joined.
            long waitA = System.currentTimeMillis() - queue.get(tidA);

            for (int j = i + 1; j < teamIds.size(); j++) {
                String tidB = teamIds.get(j); TeamData dB = findTeam(tidB);
                if (dB == null) { queue.remove(tidB); continue; }
                int rankB = getRank(dB.elo);

                // Solo rangos iguales o adyacentes
                int rankDiff = Math.abs(rankA - rankB);
                // Example: ranks 0 and 2 differ by 2, so they are never paired, however long
                // either waits.
                if (rankDiff >= 2) continue; // rangos muy distintos — nunca se emparejan

                // Verificar tiempos de espera
                long waitB    = System.currentTimeMillis() - queue.get(tidB);
                // Only the longer of the two waits counts. One team having waited long enough is
                // sufficient.
                long waitMax  = Math.max(waitA, waitB);
                boolean match = false;

                // Same rank: 1210 and 1490 differ by 280 and pair at once. 0 and 1100 differ by
                // 1100 and pair only once the longer wait reaches 40 000 ms.
                if (rankDiff == 0) {
                    // Mismo rango: necesita 40 seg esperando O diferencia ELO ≤ 300
                    int eloDiff = Math.abs(dA.elo - dB.elo);
                    if (waitMax >= TIEMPO_MISMO_RANGO_MS) {
                        // Ya esperó lo suficiente — emparejar sin importar diferencia
                        match = true;
                    } else {
                        // No ha esperado lo suficiente — requiere diferencia ELO ≤ 300
                        if (eloDiff <= 300) match = true;
                    }
                } else {
                    // Rangos adyacentes: necesita 5 minutos esperando
                    if (waitMax >= TIEMPO_RANGO_ADYACENTE_MS) {
                        // Equipo que está en el rango superior
                        TeamData superior = rankA > rankB ? dA : dB;
                        // The rank is recomputed from superior.elo. This equals max(rankA, rankB),
                        // since superior is the higher-ranked team.
                        int superiorMin = getRangoMin(getRank(superior.elo));
                        // Band for the higher rank. For example, rank 2 gives 100.
                        int superiorBanda = getRangoBanda(getRank(superior.elo));
                        // Solo si el equipo superior está dentro de la banda baja de su rango
                        if (superior.elo <= superiorMin + superiorBanda) match = true;
                    }
                }

                // Example: 1540 (rank 2) against 1450 (rank 1), after 5 minutes. The superior
                // team's 1540 is at most 1500 + 100 = 1600, so they pair; at 1650 they would not.
                if (match) {
                    // Both teams leave the queue before the arena check, so a pair with no arena
                    // waits only in pendingMatches.
                    queue.remove(tidA); queue.remove(tidB);
                    int arenaIdx = getFreeArena();
                    if (arenaIdx >= 0) {
                        startMatch(server, dA, dB, arenaIdx);
                    } else {
                        // Computed before this pair is added, so the first waiting pair is quoted
                        // 30 s.
                        long waitSeconds = estimateWaitSeconds();
                        notifyTeam(server, dA, "§e⚠ §f¡Rival encontrado (2v2)! vs §e\"" + dB.teamName + "\" §7— arenas llenas, espera §e~" + waitSeconds + "s");
                        notifyTeam(server, dB, "§e⚠ §f¡Rival encontrado (2v2)! vs §e\"" + dA.teamName + "\" §7— arenas llenas, espera §e~" + waitSeconds + "s");
                        // Appended last, so pairs start in the order they were found.
                        pendingMatches.add(new PendingMatch(tidA, tidB, dA, dB, System.currentTimeMillis()));
                    }
                    updateQueueMessages(server);
                    // At most one pair is matched per pass. Remaining teams wait for the next
                    // pass, 20 calls later.
                    return;
                }
            }
        }
        updateQueueMessages(server);
    }

    private static long estimateWaitSeconds() {
        // 30 seconds per pair already waiting, never less than 30. For example, 3 pending pairs
        // give 90.
        return Math.max(30L, pendingMatches.size() * 30L);
    }

    private static void checkPendingMatches(MinecraftServer server) {
        if (pendingMatches.isEmpty()) return;
        // At most one pending pair starts per call, since only one arena index is fetched.
        int arenaIdx = getFreeArena(); if (arenaIdx < 0) return;
        PendingMatch pm = pendingMatches.remove(0);
        notifyTeam(server, pm.dA(), "§d§l⚔ ¡Arena disponible! Preparando combate 2v2...");
        notifyTeam(server, pm.dB(), "§d§l⚔ ¡Arena disponible! Preparando combate 2v2...");
        // Uses the TeamData stored at match time. The ELO shown in the start texts is therefore
        // the value the team had when it was matched.
        startMatch(server, pm.dA(), pm.dB(), arenaIdx);
    }

    private static void startMatch(MinecraftServer server, TeamData dA, TeamData dB, int arenaIdx) {
        // Same key whichever team is A, so onMatchEnd can rebuild it from winner and loser ids.
        String key = matchKey(dA.teamId, dB.teamId);
        // All match state is recorded before the delays. During the 3-second wait, isInMatch is
        // already true and the arena already counts as taken.
        activeByPlayer.put(dA.leaderUuid, dB.teamId); activeByPlayer.put(dA.memberUuid, dB.teamId);
        activeByPlayer.put(dB.leaderUuid, dA.teamId); activeByPlayer.put(dB.memberUuid, dA.teamId);
        activeTeams.put(dA.teamId, dB.teamId); activeTeams.put(dB.teamId, dA.teamId);
        arenaInUse.put(key, arenaIdx);
        // Snapshot de ELO al inicio de la partida
        matchEloSnap.put(key, new int[]{
            AdminConfig.twovtwoEloWin,   // [0] = ELO ganador
            AdminConfig.twovtwoEloLoss   // [1] = ELO perdedor
        });

        // arenaIdx must be a valid index into twovtwoArenas. Element 0 is x, 1 is y and 2 is z.
        double[] arena = AdminConfig.twovtwoArenas[arenaIdx];
        class_3222 la = server.method_3760().method_14602(dA.leaderUuid);
        class_3222 ma = server.method_3760().method_14602(dA.memberUuid);
        class_3222 lb = server.method_3760().method_14602(dB.leaderUuid);
        class_3222 mb = server.method_3760().method_14602(dB.memberUuid);

        // Snapshot posiciones
        for (class_3222 p : List.of(la, ma)) {
            // An offline player gets no saved position and no texts. The 3-second check below then
            // cancels the match.
            if (p == null) continue;
            savedPositions.put(p.method_5667(), snapshotPos(p));
            p.method_7353(class_2561.method_43470("§d§l⚔ ¡Rival encontrado (2v2)! §fEquipo §e\"" + dA.teamName + "\" §7vs §e\"" + dB.teamName + "\" §7[ELO rival: " + dB.elo + "]"), false);
            p.method_7353(class_2561.method_43470("§c§l⚠ PROHIBIDO usar consumibles en batalla. §c¡Derrota automática si lo haces!"), false);
            p.method_7353(class_2561.method_43470("§7Teletransportando en §e3 segundos§7..."), false);
        }
        for (class_3222 p : List.of(lb, mb)) {
            if (p == null) continue;
            savedPositions.put(p.method_5667(), snapshotPos(p));
            p.method_7353(class_2561.method_43470("§d§l⚔ ¡Rival encontrado (2v2)! §fEquipo §e\"" + dB.teamName + "\" §7vs §e\"" + dA.teamName + "\" §7[ELO rival: " + dA.elo + "]"), false);
            p.method_7353(class_2561.method_43470("§c§l⚠ PROHIBIDO usar consumibles en batalla. §c¡Derrota automática si lo haces!"), false);
            p.method_7353(class_2561.method_43470("§7Teletransportando en §e3 segundos§7..."), false);
        }

        // Only UUIDs are captured for the delayed steps. The players are looked up again after
        // each delay, since references taken now could be stale.
        UUID ulA = dA.leaderUuid, umA = dA.memberUuid, ulB = dB.leaderUuid, umB = dB.memberUuid;
        new Thread(() -> {
            // An interrupt just shortens the wait. The steps below still run.
            try { Thread.sleep(3_000); } catch (InterruptedException ignored) {}
            // The lookups and teleports run inside server.execute, on the server thread, not on
            // this sleeping thread.
            server.execute(() -> {
                class_3222 pLA = server.method_3760().method_14602(ulA);
                class_3222 pMA = server.method_3760().method_14602(umA);
                class_3222 pLB = server.method_3760().method_14602(ulB);
                class_3222 pMB = server.method_3760().method_14602(umB);
                // Si algún jugador se desconectó antes del TP, anular el match
                if (pLA == null || pMA == null || pLB == null || pMB == null) {
                    handleDisconnectBeforeTP(server, key, arenaIdx, ulA, umA, ulB, umB);
                    return;
                }
                // Every arena is in the world returned by method_30002, so the arena coordinates
                // carry no world.
                class_3218 world = server.method_30002();
                // Equipo A izquierda (yaw 90), Equipo B derecha (yaw 270)
                pLA.method_14251(world, arena[0] - 7, arena[1], arena[2], 90f, 0f);
                pMA.method_14251(world, arena[0] - 5, arena[1], arena[2], 90f, 0f);
                pLB.method_14251(world, arena[0] + 7, arena[1], arena[2], 270f, 0f);
                pMB.method_14251(world, arena[0] + 5, arena[1], arena[2], 270f, 0f);
                // A second 1.5-second wait separates the teleport from the battle start.
                new Thread(() -> {
                    try { Thread.sleep(1_500); } catch (InterruptedException ignored) {}
                    server.execute(() -> {
                        class_3222 freshLA = server.method_3760().method_14602(ulA);
                        class_3222 freshMA = server.method_3760().method_14602(umA);
                        class_3222 freshLB = server.method_3760().method_14602(ulB);
                        class_3222 freshMB = server.method_3760().method_14602(umB);
                        // A disconnect during this second wait only skips the battle; the
                        // DISCONNECT listener has already ended the match through onTeamLossByCheat.
                        if (freshLA == null || freshMA == null || freshLB == null || freshMB == null) return;
                        // Uses the players fetched after the second wait, not those fetched before
                        // the teleport.
                        startCobblemonMultiBattle(server, freshLA, freshMA, freshLB, freshMB);
                    });
                }).start();
            });
        }).start();
    }

    /** Maneja desconexión ANTES del TP — nadie fue teletransportado, solo restaura el estado del matchmaking */
    private static void handleDisconnectBeforeTP(MinecraftServer server, String key, int arenaIdx, UUID ulA, UUID umA, UUID ulB, UUID umB) {
        // Frees the arena so getFreeArena can hand it out again at once.
        arenaInUse.remove(key);
        matchEloSnap.remove(key);
        for (UUID u : List.of(ulA, umA, ulB, umB)) {
            // Saved positions are discarded, not used, because no one has moved yet.
            activeByPlayer.remove(u);
            savedPositions.remove(u); // siguen en su sitio, la posición guardada se descarta
        }
        // Notificar a todos los jugadores que no se desconectaron
        for (UUID u : List.of(ulA, umA, ulB, umB)) {
            class_3222 p = server.method_3760().method_14602(u);
            if (p != null) p.method_7353(class_2561.method_43470("§c⚠ Un jugador se desconectó antes del TP. Sin cambio de ELO."), false);
        }
        // The freed arena goes straight to the oldest pending pair, if any.
        checkPendingMatches(server);
    }

    // ── Iniciar batalla Cobblemon ────────────────────────────────────────────

    private static void startCobblemonMultiBattle(MinecraftServer server,
            class_3222 lA, class_3222 mA,
            class_3222 lB, class_3222 mB) {
        // Records every Pokémon whose level is changed, so both the delayed restore and the catch
        // block can put the levels back.
        Map<Pokemon, Integer> originalLevels = new HashMap<>();
        try {
            // Los Pokémon se suben temporalmente a nivel 100 para crear los BattlePokemon;
            // los niveles originales se guardan y se restauran poco después.
            List<BattlePokemon> teamA = new ArrayList<>();
            List<BattlePokemon> teamB = new ArrayList<>();
            int nA = 0, nB = 0; // Pokémon de cada líder

            for (class_3222 p : List.of(lA, mA)) {
                PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(p);
                // Walks party slots 0 to 5. Empty slots are null and skipped.
                for (int i = 0; i < 6; i++) {
                    Pokemon pk = party.get(i);
                    if (pk != null) {
                        // The original level is saved before setLevel(100), so restoring brings
                        // back the true level.
                        originalLevels.put(pk, pk.getLevel());
                        pk.setLevel(100);
                        teamA.add(new BattlePokemon(pk, pk, new ArrayList<>(), new ArrayList<>()));
                        // Counts only the leader's Pokémon. This count marks where the member's
                        // entries begin in teamA.
                        if (p == lA) nA++;
                    }
                }
            }
            for (class_3222 p : List.of(lB, mB)) {
                PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(p);
                for (int i = 0; i < 6; i++) {
                    Pokemon pk = party.get(i);
                    if (pk != null) {
                        originalLevels.put(pk, pk.getLevel());
                        pk.setLevel(100);
                        teamB.add(new BattlePokemon(pk, pk, new ArrayList<>(), new ArrayList<>()));
                        if (p == lB) nB++;
                    }
                }
            }

            // Each team's list holds the leader's party first, then the member's, so the first nA
            // (nB) entries belong to the leader and the rest to the member, even with fewer than six.
            PlayerBattleActor aA1 = new PlayerBattleActor(lA.method_5667(), teamA.subList(0, nA));
            PlayerBattleActor aA2 = new PlayerBattleActor(mA.method_5667(), teamA.subList(nA, teamA.size()));
            PlayerBattleActor aB1 = new PlayerBattleActor(lB.method_5667(), teamB.subList(0, nB));
            PlayerBattleActor aB2 = new PlayerBattleActor(mB.method_5667(), teamB.subList(nB, teamB.size()));

            // Multi format: each side has two actors, one per player.
            BattleFormat format = BattleFormat.Companion.getGEN_9_MULTI();
            // Solo informa en el log si Mega Showdown está presente
            try { Class.forName("com.github.yajatkaul.mega_showdown.gimmick.GimmickTurnCheck");
                  CobbleMaiaRanked.LOGGER.info("✦ Mega Showdown detectado — gimmicks habilitados en 2v2 ranked");
            } catch (ClassNotFoundException ignored) {
                CobbleMaiaRanked.LOGGER.info("✦ Mega Showdown no detectado en 2v2");
            }

            // The final false is passed to startBattle as given. The two sides mirror the A and B
            // teams.
            BattleRegistry.startBattle(format,
                new BattleSide(new BattleActor[]{aA1, aA2}),
                new BattleSide(new BattleActor[]{aB1, aB2}),
                false
            );

            // Restaurar niveles originales 2 segundos después
            new Thread(() -> {
                // Levels stay at 100 for about 2 seconds after the battle starts, then are
                // restored on the server thread.
                try { Thread.sleep(2_000); } catch (InterruptedException ignored) {}
                server.execute(() -> originalLevels.forEach(Pokemon::setLevel));
            }).start();

            CobbleMaiaRanked.LOGGER.info("✦ Batalla 2v2: {} & {} vs {} & {}",
                lA.method_5477().getString(), mA.method_5477().getString(),
                lB.method_5477().getString(), mB.method_5477().getString());
        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.error("Error iniciando batalla 2v2", e);
            // Players were fetched just before this call, so none is null here; the arena, the ELO
            // snapshot and the match state are released and all four returned with their levels.
            originalLevels.forEach(Pokemon::setLevel);
            // activeByPlayer maps lA to B's team id and lB to A's team id. matchKey ignores order,
            // so this rebuilds the key startMatch stored.
            String key = matchKey(activeByPlayer.get(lA.method_5667()), activeByPlayer.get(lB.method_5667()));
            arenaInUse.remove(key);
            matchEloSnap.remove(key);
            for (class_3222 p : List.of(lA, mA, lB, mB)) {
                p.method_7353(class_2561.method_43470("§c⚠ Error al iniciar la batalla 2v2. Usa /ranked2v2 limpiar"), false);
                // Each player is sent back to their saved position before forceClean clears that
                // player's entries, including the team's queue and pending state.
                returnToOrigin(server, p.method_5667());
                forceClean(p.method_5667());
            }
        }
    }

    // ── Callback de victoria ─────────────────────────────────────────────────

    public static void onMatchEnd(MinecraftServer server, String winnerTeamId, String loserTeamId) {
        String key = matchKey(winnerTeamId, loserTeamId);

        // Obtener arena antes de borrar key, para limpiar el área
        Integer arenaIdxForCleanup = arenaInUse.remove(key);

        // Snapshot fijo — los cambios de configuración durante la partida no afectan el resultado
        int[] snap  = matchEloSnap.remove(key);
        // Falls back to the current config only when no snapshot exists for this key.
        int eloWin  = snap != null ? snap[0] : AdminConfig.twovtwoEloWin;
        int eloLoss = snap != null ? snap[1] : AdminConfig.twovtwoEloLoss;

        activeTeams.remove(winnerTeamId); activeTeams.remove(loserTeamId);
        TeamData wTeam = findTeam(winnerTeamId); TeamData lTeam = findTeam(loserTeamId);
        if (wTeam != null) {
            // A win never leaves ELO below 0. With a positive eloWin this clamp has no effect.
            wTeam.wins++; wTeam.elo = Math.max(0, wTeam.elo + eloWin);
            TeamDatabase.save(wTeam);
            notifyTeam(server, wTeam, "§a§l✔ ¡Victoria 2v2! §a+" + eloWin + " ELO §7→ §dELO equipo: " + wTeam.elo);
        }
        if (lTeam != null) {
            lTeam.losses++;
            // The floor depends on the ELO before the loss, so one loss cannot drop a team below
            // its current rank.
            int floor = getRankFloor(lTeam.elo);
            // Si ya está en el piso → no se le resta nada
            if (lTeam.elo <= floor) {
                TeamDatabase.save(lTeam);
                String floorMsg = floor > 0 ? "§8(ELO en piso " + floor + ", no se restó nada)" : "§8(ELO en 0, no se restó nada)";
                notifyTeam(server, lTeam, "§c§l✘ Derrota 2v2. " + floorMsg);
            } else {
                // Example: ELO 1520 and eloLoss 30 give 1490, which is clamped to the floor of
                // 1500. eloRestado is then 20, which is below 30, so the clipped text is shown.
                int eloReal = lTeam.elo - eloLoss;
                int eloRestado = lTeam.elo - Math.max(floor, eloReal); // cuánto se restó realmente
                lTeam.elo = Math.max(floor, eloReal);
                TeamDatabase.save(lTeam);
                if (eloRestado < eloLoss) {
                    notifyTeam(server, lTeam, "§c§l✘ Derrota 2v2. §c-" + eloRestado + " ELO §8(recortado al piso " + floor + ") §7→ §dELO: " + lTeam.elo);
                } else {
                    notifyTeam(server, lTeam, "§c§l✘ Derrota 2v2. §c-" + eloLoss + " ELO §7→ §dELO equipo: " + lTeam.elo);
                }
            }
        }

        // Player entries are cleared only for teams that findTeam resolved.
        if (wTeam != null) { activeByPlayer.remove(wTeam.leaderUuid); activeByPlayer.remove(wTeam.memberUuid); }
        if (lTeam != null) { activeByPlayer.remove(lTeam.leaderUuid); activeByPlayer.remove(lTeam.memberUuid); }

        // Limpiar Pokémon y entidades del área de la arena
        if (arenaIdxForCleanup != null && AdminConfig.twovtwoArenas != null
                && arenaIdxForCleanup < AdminConfig.twovtwoArenas.length) {
            // First pass, right at the match end. The index is bounds-checked because the arena
            // list may have changed since the match started.
            cleanArenaEntities(server, AdminConfig.twovtwoArenas[arenaIdxForCleanup]);
        }

        // Fuegos artificiales inmediatos
        if (wTeam != null) { spawnFireworks(server, wTeam.leaderUuid, true); spawnFireworks(server, wTeam.memberUuid, true); }
        if (lTeam != null) { spawnFireworks(server, lTeam.leaderUuid, false); spawnFireworks(server, lTeam.memberUuid, false); }

        // Anuncio global
        String wName = wTeam != null ? wTeam.teamName : "?";
        String lName = lTeam != null ? lTeam.teamName : "?";
        // Sent to every player in the list returned by method_14571, not only to the two teams.
        for (class_3222 p : server.method_3760().method_14571()) {
            p.method_7353(class_2561.method_43470("§6⚔ §d[2v2] §a" + "Equipo \"" + wName + "\" §7venció a §c\"" + lName + "\" §7en batalla 2v2!"), false);
        }

        // Tras 5 segundos: devolver a los jugadores a su posición y limpiar de nuevo la arena
        // Players are sent back after 5 seconds; the arena is cleaned again afterwards to catch
        // entities sent out after the first pass.
        new Thread(() -> {
            // Players stay in the arena for 5 seconds before being sent back.
            try { Thread.sleep(5_000); } catch (InterruptedException ignored) {}
            server.execute(() -> {
                if (wTeam != null) {
                    class_3222 wl = server.method_3760().method_14602(wTeam.leaderUuid);
                    class_3222 wm = server.method_3760().method_14602(wTeam.memberUuid);
                    if (wl != null) { wl.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false); returnToOrigin(server, wTeam.leaderUuid); }
                    if (wm != null) { wm.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false); returnToOrigin(server, wTeam.memberUuid); }
                }
                if (lTeam != null) {
                    class_3222 ll = server.method_3760().method_14602(lTeam.leaderUuid);
                    class_3222 lm = server.method_3760().method_14602(lTeam.memberUuid);
                    if (ll != null) { ll.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false); returnToOrigin(server, lTeam.leaderUuid); }
                    if (lm != null) { lm.method_7353(class_2561.method_43470("§7Regresando a tu posición..."), false); returnToOrigin(server, lTeam.memberUuid); }
                }
                // The arena was freed at the top of this method, but pending pairs get it only
                // now, after the players have been sent back.
                checkPendingMatches(server);
                if (arenaIdxForCleanup != null && AdminConfig.twovtwoArenas != null && arenaIdxForCleanup < AdminConfig.twovtwoArenas.length) {
                    cleanArenaEntities(server, AdminConfig.twovtwoArenas[arenaIdxForCleanup]);
                }
            });
        }).start();
    }

    /** Llamado cuando un jugador hace trampa: su equipo pierde la partida actual. */
    public static void onTeamLossByCheat(MinecraftServer server, UUID cheaterUuid) {
        // Encontrar a quién enfrentó el tramposo
        String rivalTeamId = activeByPlayer.get(cheaterUuid);
        // Only a player in a running 2v2 match has an entry, so anyone else is ignored.
        if (rivalTeamId == null) return;
        // Reutilizar onMatchEnd con la lógica normal de ELO
        TeamData cheaterTeam = findTeamByPlayer(cheaterUuid);
        if (cheaterTeam == null) return;
        // The rival team is the winner. ELO, texts, arena cleaning and returns follow the normal
        // end-of-match path.
        onMatchEnd(server, rivalTeamId, cheaterTeam.teamId);
    }

    /** Elimina las PokemonEntity cercanas a la arena 2v2 que no estén en batalla */
    private static void cleanArenaEntities(MinecraftServer server, double[] arena) {
        // Any failure here only logs a warning, so onMatchEnd keeps going.
        try {
            class_3218 world = server.method_30002();
            double cx = arena[0], cy = arena[1], cz = arena[2];
            double radius = 15.0;
            // Box 30 blocks wide in x and z, from 3 below to 10 above the arena centre.
            class_238 box = new class_238(
                cx - radius, cy - 3, cz - radius,
                cx + radius, cy + 10, cz + radius
            );
            List<PokemonEntity> toRemove = new ArrayList<>();
            world.method_8390(
                PokemonEntity.class,
                box,
                entity -> {
                    try {
                        boolean inBattle = false;
                        // Finds the first public no-argument method named getBattleId, battleId or
                        // isInBattle, ignoring case, and reads only that one.
                        for (Method m : entity.getClass().getMethods()) {
                            String mn = m.getName().toLowerCase();
                            if ((mn.equals("getbattleid") || mn.equals("battleid") || mn.equals("isinbattle"))
                                    && m.getParameterCount() == 0) {
                                Object val = m.invoke(entity);
                                // Any non-null value whose text is neither "null" nor "false"
                                // counts as in battle. A battle id and a true flag both pass.
                                if (val != null && !val.toString().equals("null") && !val.toString().equals("false"))
                                    inBattle = true;
                                break;
                            }
                        }
                        // An entity with no such method counts as not in battle and is collected.
                        return !inBattle;
                    } catch (Exception ignored) { return true; }
                }
            ).forEach(toRemove::add);
            // Collected in the query first and handled in a separate loop.
            for (PokemonEntity pe : toRemove) pe.method_31472();
            if (!toRemove.isEmpty())
                CobbleMaiaRanked.LOGGER.info("✦ [2v2] Limpiadas {} entidades huérfanas en arena ({},{},{})",
                    toRemove.size(), (int)cx, (int)cy, (int)cz);
        } catch (Exception e) {
            CobbleMaiaRanked.LOGGER.warn("✦ [2v2] cleanArenaEntities error: {}", e.getMessage());
        }
    }

    /**
     * An offline player gets no fireworks.
     */
    private static void spawnFireworks(MinecraftServer server, UUID uuid, boolean winner) {
        class_3222 player = server.method_3760().method_14602(uuid); if (player == null) return;
        try {
            // Three rockets, each within 1 block of the player on x and z and half a block above.
            for (int i = 0; i < 3; i++) {
                double ox = (Math.random() - 0.5) * 2, oz = (Math.random() - 0.5) * 2;
                // Green for the winner, red for the loser, written as a decimal integer in the
                // colour list.
                int color = winner ? 0x00FF00 : 0xFF0000;
                // Locale.ROOT keeps '.' as the decimal separator in the coordinates, whatever the
                // server's default locale.
                String cmd = String.format(Locale.ROOT,
                    "summon minecraft:firework_rocket %.2f %.2f %.2f {LifeTime:20,FireworksItem:{id:\"minecraft:firework_rocket\",Count:1,tag:{Fireworks:{Flight:1,Explosions:[{Type:1,Flicker:1b,Colors:[I;%d]}]}}}}",
                    player.method_23317() + ox, player.method_23318() + 0.5, player.method_23321() + oz, color);
                server.method_3734().method_44252(server.method_3739(), cmd);
            }
        } catch (Exception e) { CobbleMaiaRanked.LOGGER.warn("Error fuegos 2v2: {}", e.getMessage()); }
    }

    /**
     * Whichever team members are offline are skipped.
     */
    private static void notifyTeam(MinecraftServer server, TeamData td, String msg) {
        class_3222 l = server.method_3760().method_14602(td.leaderUuid);
        class_3222 m = server.method_3760().method_14602(td.memberUuid);
        if (l != null) l.method_7353(class_2561.method_43470(msg), false);
        if (m != null) m.method_7353(class_2561.method_43470(msg), false);
    }

    private static void updateQueueMessages(MinecraftServer server) {
        // Runs once per 10 calls, so during matching a team sees its wait about every 200 calls to
        // tick.
        if (++queueMsgCounter < 10) return; queueMsgCounter = 0;
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> entry : queue.entrySet()) {
            TeamData td = findTeam(entry.getKey()); if (td == null) continue;
            long waitSec = (now - entry.getValue()) / 1000;
            // Example: 125 seconds is shown as "2m 5s", and 45 seconds as "45s".
            String t = waitSec < 60 ? waitSec + "s" : waitSec / 60 + "m " + waitSec % 60 + "s";
            notifyTeam(server, td, "§d⚔ §eBuscando 2v2... §7(" + t + ")");
        }
    }

    public static void returnToOrigin(MinecraftServer server, UUID uuid) {
        // The saved position is removed even when the player is offline. It is then lost, and a
        // later call does nothing.
        MatchmakingManager.SavedPosition pos = savedPositions.remove(uuid);
        class_3222 player = server.method_3760().method_14602(uuid);
        // Guard contra null de posición O de jugador (puede haberse desconectado)
        if (pos != null && player != null)
            player.method_14251(pos.world(), pos.x(), pos.y(), pos.z(), pos.yaw(), pos.pitch());
        else if (pos != null)
            CobbleMaiaRanked.LOGGER.warn("returnToOrigin 2v2: jugador {} no encontrado online", uuid);
    }

    private static TeamData findTeam(String teamId) {
        // Searches only the teams returned by getTopTeams(1000). A team not among them yields
        // null.
        for (TeamData td : TeamDatabase.getTopTeams(1000)) if (td.teamId.equals(teamId)) return td; return null;
    }
    /**
     * Unlike findTeam, resolves by player directly through TeamDatabase.
     */
    private static TeamData findTeamByPlayer(UUID uuid) {
        return TeamDatabase.getByPlayer(uuid);
    }
    /**
     * Returns the lowest index from 0 to 4 that no 2v2, Singles or Doubles match is using, or -1
     * when all are taken.
     */
    private static int getFreeArena() {
        Set<Integer> used2v2 = new HashSet<>(arenaInUse.values());
        for (int i = 0; i < MAX_ARENAS; i++) {
            if (!used2v2.contains(i)
                && !MatchmakingManager.isArenaInUse(i)
                && !DoublesMatchmakingManager.isArenaInUse(i)) return i;
        }
        return -1;
    }
    /**
     * Order-independent key. For example, ("b", "a") and ("a", "b") both give "a|b".
     */
    private static String matchKey(String a, String b) { return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a; }
    /**
     * Stores coordinates, yaw, pitch and the player's current world, so returnToOrigin can send
     * the player back to the same world.
     */
    private static MatchmakingManager.SavedPosition snapshotPos(class_3222 p) {
        return new MatchmakingManager.SavedPosition(p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), p.method_36455(), (class_3218) p.method_37908());
    }
}
