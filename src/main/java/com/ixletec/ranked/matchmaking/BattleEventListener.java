/*
 * Enforces ranked-match rules for three match modes: singles (MatchmakingManager), doubles
 * (DoublesMatchmakingManager) and 2v2 (TwoVTwoMatchmakingManager). It does this by subscribing to
 * Pokémon heal, battle victory, battle flee, player death, disconnect and item-use events. Most
 * handlers ask the managers whether the player is in a match, checking singles, then doubles, then
 * 2v2, and act only on the first mode that answers yes. Healing, fleeing, dying or disconnecting
 * counts as a loss for the player involved, and a finished battle is mapped to a winner and a
 * loser. Match results are handed to the managers through server.execute rather than run inside
 * the event callback.
 */
package com.ixletec.ranked.matchmaking;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import java.lang.reflect.Method;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class BattleEventListener {

    /**
     * Installs every listener. The given server is captured by the lambdas for player lookups and
     * for scheduling result handling.
     */
    public static void register(MinecraftServer server) {

        // Heal handler: a heal on a Pokémon whose owner is in any ranked mode is cancelled and
        // turned into an automatic loss for that owner.
        CobblemonEvents.POKEMON_HEALED.subscribe(event -> {
            UUID ownerUuid = event.getPokemon().getOwnerUUID();
            // Pokémon without an owner UUID are ignored and their heal goes ahead.
            if (ownerUuid == null) return;
            if (MatchmakingManager.isInMatch(ownerUuid)) {
                // The heal is cancelled before the rival lookup, so it stays blocked even when no
                // rival is found and the match is not ended.
                event.cancel();
                UUID rivalUuid = MatchmakingManager.getRival(ownerUuid);
                if (rivalUuid == null) return;
                class_3222 cheater = server.method_3760().method_14602(ownerUuid);
                class_3222 rival  = server.method_3760().method_14602(rivalUuid);
                if (cheater != null)
                    cheater.method_7353(class_2561.method_43470("§c§l✘ Usaste un consumible — §cDerrota automática."), false);
                if (rival != null)
                    rival.method_7353(class_2561.method_43470("§a§l✔ Tu rival usó un consumible prohibido — §a¡Victoria!"), false);
                // Arguments are passed as (server, winner, loser), the same order the victory
                // handler uses. Here the rival wins and the healer loses.
                server.execute(() -> MatchmakingManager.onMatchEnd(server, rivalUuid, ownerUuid));
                return;
            }
            if (DoublesMatchmakingManager.isInMatch(ownerUuid)) {
                event.cancel();
                UUID rivalUuid = DoublesMatchmakingManager.getRival(ownerUuid);
                if (rivalUuid == null) return;
                class_3222 cheater = server.method_3760().method_14602(ownerUuid);
                class_3222 rival  = server.method_3760().method_14602(rivalUuid);
                if (cheater != null)
                    cheater.method_7353(class_2561.method_43470("§c§l✘ Consumible en Dobles — §cDerrota automática."), false);
                if (rival != null)
                    rival.method_7353(class_2561.method_43470("§a§l✔ Rival usó consumible en Dobles — §a¡Victoria!"), false);
                server.execute(() -> DoublesMatchmakingManager.onMatchEnd(server, rivalUuid, ownerUuid));
                return;
            }
            // For 2v2 there is no rival lookup; onTeamLossByCheat receives only the offending
            // player's UUID.
            if (TwoVTwoMatchmakingManager.isInMatch(ownerUuid)) {
                event.cancel();
                class_3222 cheater = server.method_3760().method_14602(ownerUuid);
                if (cheater != null)
                    cheater.method_7353(class_2561.method_43470("§c§l✘ Consumible en 2v2 — §cDerrota automática del equipo."), false);
                server.execute(() -> TwoVTwoMatchmakingManager.onTeamLossByCheat(server, ownerUuid));
            }
        });

        // Victory handler: scans the battle's actors once per mode and reports the first mode in
        // which both a winning and a losing ranked player are found.
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            PokemonBattle battle = event.getBattle();
            UUID winnerUuid = null;
            UUID loserUuid  = null;
            int  count      = 0;

            for (BattleActor actor : battle.getActors()) {
                if (actor instanceof PlayerBattleActor pba) {
                    UUID uuid = getUuid(pba);
                    // Actors with no UUID, or not in a singles match, are skipped and do not add
                    // to count.
                    if (uuid == null || !MatchmakingManager.isInMatch(uuid)) continue;
                    count++;
                    boolean isWinner = false;
                    // If reading the winners fails, the actor is treated as a loser.
                    try { isWinner = event.getWinners().contains(actor); } catch (Exception ignored) {}
                    if (isWinner) winnerUuid = uuid; else loserUuid = uuid;
                }
            }

            // Example: two singles players where only A is in the winners list gives count 2,
            // winner A and loser B. If both lookups failed, both are recorded as losers,
            // winnerUuid stays null and the doubles pass runs next. With several actors on one
            // side, the last one seen is kept.
            if (count >= 2 && winnerUuid != null && loserUuid != null) {
                UUID w = winnerUuid, l = loserUuid;
                server.execute(() -> MatchmakingManager.onMatchEnd(server, w, l));
                // Returning here stops the doubles and 2v2 passes from also reporting this battle.
                return;
            }

            UUID doublesWinnerUuid = null;
            UUID doublesLoserUuid  = null;
            int  doublesCount      = 0;

            for (BattleActor actor : battle.getActors()) {
                if (actor instanceof PlayerBattleActor pba) {
                    UUID uuid = getUuid(pba);
                    if (uuid == null || !DoublesMatchmakingManager.isInMatch(uuid)) continue;
                    doublesCount++;
                    boolean isWinner = false;
                    try { isWinner = event.getWinners().contains(actor); } catch (Exception ignored) {}
                    if (isWinner) doublesWinnerUuid = uuid; else doublesLoserUuid = uuid;
                }
            }

            // Same rule as the singles check, applied to actors that DoublesMatchmakingManager
            // reports as in a match.
            if (doublesCount >= 2 && doublesWinnerUuid != null && doublesLoserUuid != null) {
                UUID w = doublesWinnerUuid, l = doublesLoserUuid;
                server.execute(() -> DoublesMatchmakingManager.onMatchEnd(server, w, l));
                return;
            }

            UUID twoVTwoWinnerUuid = null;
            UUID twoVTwoLoserUuid  = null;
            int  twoVTwoCount = 0;

            for (BattleActor actor : battle.getActors()) {
                if (actor instanceof PlayerBattleActor pba) {
                    UUID uuid = getUuid(pba);
                    if (uuid == null || !TwoVTwoMatchmakingManager.isInMatch(uuid)) continue;
                    twoVTwoCount++;
                    boolean isWinner = false;
                    try { isWinner = event.getWinners().contains(actor); } catch (Exception ignored) {}
                    // Only the first winning and first losing ranked actor are kept. One member
                    // per side is enough because each member maps to the other side's team id.
                    if (isWinner && twoVTwoWinnerUuid == null) twoVTwoWinnerUuid = uuid;
                    if (!isWinner && twoVTwoLoserUuid == null) twoVTwoLoserUuid  = uuid;
                }
            }

            // Team ids are resolved inside the scheduled task, so they reflect the manager's state
            // when it runs. If either id is null, the result is dropped.
            if (twoVTwoCount >= 2 && twoVTwoWinnerUuid != null && twoVTwoLoserUuid != null) {
                UUID w = twoVTwoWinnerUuid, l = twoVTwoLoserUuid;
                server.execute(() -> {
                    String wTeamId = TwoVTwoMatchmakingManager.getRivalTeamId(l);
                    String lTeamId = TwoVTwoMatchmakingManager.getRivalTeamId(w);
                    if (wTeamId != null && lTeamId != null)
                        TwoVTwoMatchmakingManager.onMatchEnd(server, wTeamId, lTeamId);
                });
            }
        });

        // Flee handler: the fleeing player loses, checked in singles, then doubles, then 2v2.
        CobblemonEvents.BATTLE_FLED.subscribe(event -> {
            PokemonBattle battle = event.getBattle();
            UUID fleeUuid = null;
            try {
                // Find the fleeing actor through any no-arg accessor whose name mentions fleeing
                for (Method m : event.getClass().getMethods()) {
                    String name = m.getName().toLowerCase();
                    // The loop stops at the first method whose name matches, even when its value
                    // is not a PlayerBattleActor. In that case fleeUuid stays null.
                    if ((name.contains("flee") || name.contains("fled")) && m.getParameterCount() == 0) {
                        Object val = m.invoke(event);
                        if (val instanceof PlayerBattleActor pba) {
                            fleeUuid = getUuid(pba);
                        }
                        break;
                    }
                }
            } catch (Exception ignored) {}

            // Both messages are sent immediately; only onMatchEnd is deferred.
            if (fleeUuid != null && MatchmakingManager.isInMatch(fleeUuid)) {
                UUID rivalUuid = MatchmakingManager.getRival(fleeUuid);
                if (rivalUuid != null) {
                    UUID loser  = fleeUuid;
                    UUID winner = rivalUuid;
                    class_3222 loserP  = server.method_3760().method_14602(loser);
                    class_3222 winnerP = server.method_3760().method_14602(winner);
                    if (loserP  != null) loserP.method_7353(class_2561.method_43470("§c§l✘ Te rendiste — derrota automática."), false);
                    if (winnerP != null) winnerP.method_7353(class_2561.method_43470("§a§l✔ Tu rival se rindió — ¡Victoria!"), false);
                    server.execute(() -> MatchmakingManager.onMatchEnd(server, winner, loser));
                }
                // The handler returns even when no rival was found, so the later modes are not
                // checked for this player.
                return;
            }

            if (fleeUuid != null && DoublesMatchmakingManager.isInMatch(fleeUuid)) {
                UUID rivalUuid = DoublesMatchmakingManager.getRival(fleeUuid);
                if (rivalUuid != null) {
                    UUID loser  = fleeUuid;
                    UUID winner = rivalUuid;
                    class_3222 loserP  = server.method_3760().method_14602(loser);
                    class_3222 winnerP = server.method_3760().method_14602(winner);
                    if (loserP  != null) loserP.method_7353(class_2561.method_43470("§c§l✘ Te rendiste en Dobles — derrota automática."), false);
                    if (winnerP != null) winnerP.method_7353(class_2561.method_43470("§a§l✔ Tu rival se rindió en Dobles — ¡Victoria!"), false);
                    server.execute(() -> DoublesMatchmakingManager.onMatchEnd(server, winner, loser));
                }
                return;
            }

            // A flee in 2v2 is reported with the same call as a 2v2 heal, passing only the fleeing
            // player's UUID.
            if (fleeUuid != null && TwoVTwoMatchmakingManager.isInMatch(fleeUuid)) {
                UUID finalFleeUuid = fleeUuid;
                class_3222 loserP = server.method_3760().method_14602(finalFleeUuid);
                if (loserP != null)
                    loserP.method_7353(class_2561.method_43470("§c§l✘ Tu equipo se rindió — derrota automática."), false);
                server.execute(() -> TwoVTwoMatchmakingManager.onTeamLossByCheat(server, finalFleeUuid));
                return;
            }

            if (fleeUuid == null) {
                UUID playerA = null;
                UUID playerB = null;
                for (BattleActor actor : battle.getActors()) {
                    if (actor instanceof PlayerBattleActor pba) {
                        UUID uuid = getUuid(pba);
                        if (uuid == null || !MatchmakingManager.isInMatch(uuid)) continue;
                        if (playerA == null) playerA = uuid;
                        else playerB = uuid;
                    }
                }
            }
        });

        // Death handler: only singles matches are checked here. A death in doubles or 2v2 ends
        // nothing.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (!(entity instanceof class_3222 dead)) return;
            UUID deadUuid = dead.method_5667();
            if (!MatchmakingManager.isInMatch(deadUuid)) return;
            UUID rivalUuid = MatchmakingManager.getRival(deadUuid);
            // Unlike the heal and flee handlers, the messages here are sent inside the scheduled
            // task together with onMatchEnd.
            server.execute(() -> {
                dead.method_7353(class_2561.method_43470("§c§l✘ Moriste — derrota automática."), false);
                class_3222 rival = server.method_3760().method_14602(rivalUuid);
                if (rival != null)
                    rival.method_7353(class_2561.method_43470("§a§l✔ Tu rival murió — ¡Victoria!"), false);
                MatchmakingManager.onMatchEnd(server, rivalUuid, deadUuid);
            });
        });

        // Disconnect handler: the player is removed from every queue they are in, independently
        // per mode, and then the first match found is forfeited. Only the staying rival gets a
        // message.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, srv) -> {
            UUID uuid = handler.field_14140.method_5667();
            // Each leaveQueue receives the player object from the handler, while the checks use
            // its UUID.
            if (MatchmakingManager.isInQueue(uuid))
                MatchmakingManager.leaveQueue(handler.field_14140);
            if (DoublesMatchmakingManager.isInQueue(uuid))
                DoublesMatchmakingManager.leaveQueue(handler.field_14140);
            if (TwoVTwoMatchmakingManager.isInQueue(uuid))
                TwoVTwoMatchmakingManager.leaveQueue(handler.field_14140);
            if (MatchmakingManager.isInMatch(uuid)) {
                UUID rivalUuid = MatchmakingManager.getRival(uuid);
                // The rival is looked up inside the task, so a rival who has already left gets no
                // message but the match still ends.
                srv.execute(() -> {
                    class_3222 rival = srv.method_3760().method_14602(rivalUuid);
                    if (rival != null)
                        rival.method_7353(class_2561.method_43470("§a§l✔ Tu rival se desconectó — ¡Victoria!"), false);
                    MatchmakingManager.onMatchEnd(srv, rivalUuid, uuid);
                });
                return;
            }
            if (DoublesMatchmakingManager.isInMatch(uuid)) {
                UUID rivalUuid = DoublesMatchmakingManager.getRival(uuid);
                srv.execute(() -> {
                    class_3222 rival = srv.method_3760().method_14602(rivalUuid);
                    if (rival != null)
                        rival.method_7353(class_2561.method_43470("§a§l✔ Tu rival se desconectó en Dobles — ¡Victoria!"), false);
                    DoublesMatchmakingManager.onMatchEnd(srv, rivalUuid, uuid);
                });
                return;
            }
            if (TwoVTwoMatchmakingManager.isInMatch(uuid)) {
                // For 2v2, the disconnecting player's team takes the loss through the same call
                // used for heals and flees.
                srv.execute(() -> TwoVTwoMatchmakingManager.onTeamLossByCheat(srv, uuid));
            }
        });

        // Item-use handler: blocks consumable items for any player in a ranked match in any mode
        // and lets every other use through.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Non-server player instances pass with an empty stack.
            if (!(player instanceof class_3222 serverPlayer))
                return class_1271.method_22430(class_1799.field_8037);

            UUID playerUuid = serverPlayer.method_5667();
            class_1799 item = player.method_5998(hand);

            boolean inSingles  = MatchmakingManager.isInMatch(playerUuid);
            boolean inDoubles  = DoublesMatchmakingManager.isInMatch(playerUuid);
            boolean inTwoVTwo  = TwoVTwoMatchmakingManager.isInMatch(playerUuid);

            // Players not in any ranked match always pass, whatever the item.
            if (!inSingles && !inDoubles && !inTwoVTwo)
                return class_1271.method_22430(item);

            // Consumables are detected by keywords in the item's name
            String itemId = item.method_7909().toString().toLowerCase();
            // Matching is by substring anywhere in the lowercased id, namespace included. For
            // example, any id containing "max", "full" or "berry" in any position is blocked.
            boolean isConsumible = itemId.contains("potion")
                    || itemId.contains("revive")
                    || itemId.contains("medicine")
                    || itemId.contains("heal")
                    || itemId.contains("ether")
                    || itemId.contains("elixir")
                    || itemId.contains("cure")
                    || itemId.contains("status")
                    || itemId.contains("full")
                    || itemId.contains("max")
                    || itemId.contains("fresh_water")
                    || itemId.contains("soda_pop")
                    || itemId.contains("lemonade")
                    || itemId.contains("moomoo_milk")
                    || itemId.contains("berry");

            if (isConsumible) {
                player.method_7353(class_2561.method_43470("§c§l✘ No puedes usar consumibles durante una batalla ranked."), true);
                // Blocked uses return the result from method_22431, while every other path returns
                // method_22430. This message is also the only one sent with true as the second
                // argument.
                return class_1271.method_22431(item);
            }
            return class_1271.method_22430(item);
        });
    }

    /**
     * Any exception while reading the entity's UUID yields null. Callers treat null as a
     * non-ranked actor and skip it.
     */
    private static UUID getUuid(PlayerBattleActor pba) {
        try { return pba.getEntity().method_5667(); } catch (Exception e) { return null; }
    }
}
