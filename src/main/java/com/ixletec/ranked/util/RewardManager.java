package com.ixletec.ranked.util;

import com.ixletec.ranked.CobbleMaiaRanked;
import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.data.PlayerData;
import com.ixletec.ranked.data.RankedDatabase;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Otorga recompensas al ascender de rango (Líder, Alto Mando, Campeón)
 * y al final de cada temporada según el rango alcanzado.
 * Si el jugador tiene un rango de tienda (shopRank > 0), usa sus comandos en lugar de los base.
 */
public class RewardManager {

    /**
     * Recompensa al subir de rango en la temporada.
     * Corre los comandos de AdminConfig, o los del rango de tienda si aplica.
     */
    public static void giveRankUpReward(class_3222 player, int newElo) {
        PlayerData data = RankedDatabase.getOrCreate(
                player.method_5667(), player.method_5477().getString());

        String rankName;
        String baseCmd;
        String shopCmd = null; // comando de tienda (reemplaza al base)

        // A rank-up fires only when this win crossed a threshold: newElo at or above it and newElo
        // minus eloWin below it. With eloWin 25, 1810 crosses 1800 (1785 before), 1830 does not.
        // Branches are checked top down, so a gain crossing two thresholds pays only the higher
        // one.
        if (newElo >= 1800 && newElo - AdminConfig.eloWin < 1800) {
            rankName = "§6§l👑 Campeón Pokémon";
            baseCmd  = AdminConfig.rewardCampeon;
            // Index 2 selects the Campeón column in getShopRankUpCmd; 1 and 0 below select Alto
            // and Líder.
            shopCmd  = getShopRankUpCmd(data.shopRank, 2);

            // Only the Campeón promotion is announced to every player; the lower ranks notify just
            // the player.
            player.method_5682().method_3760().method_43514(
                    class_2561.method_43470("§6§l🏆 ¡" + player.method_5477().getString()
                            + " ha alcanzado el rango §6§lCampeón Pokémon§6§l! ¡Felicitaciones! 🏆"),
                    false);
        } else if (newElo >= 1500 && newElo - AdminConfig.eloWin < 1500) {
            rankName = "§c§l⚔ Alto Mando";
            baseCmd  = AdminConfig.rewardAlto;
            shopCmd  = getShopRankUpCmd(data.shopRank, 1);
        } else if (newElo >= 1200 && newElo - AdminConfig.eloWin < 1200) {
            rankName = "§9§l🏅 Líder de Gimnasio";
            baseCmd  = AdminConfig.rewardLider;
            shopCmd  = getShopRankUpCmd(data.shopRank, 0);
        } else {
            // No threshold crossed on this win, so nothing is run and no message is sent.
            return;
        }

        // Si tiene rango de tienda → comando de tienda REEMPLAZA los comandos base (no se acumulan)
        if (shopCmd != null) {
            executeCommands(player, shopCmd);
            player.method_7353(class_2561.method_43470("§a§l✦ ¡Subiste de rango! §r§7Ahora eres " + rankName), false);
            player.method_7353(class_2561.method_43470("§e§l✦ ¡Has recibido tus recompensas de rango automáticamente!"), false);
            player.method_7353(class_2561.method_43470("§a✦ Recompensa de tu rango " + data.getShopRankName() + " §aentregada!"), false);
        } else {
            // Sin rango de tienda → comandos base
            executeCommands(player, baseCmd);
            player.method_7353(class_2561.method_43470("§a§l✦ ¡Subiste de rango! §r§7Ahora eres " + rankName), false);
            player.method_7353(class_2561.method_43470("§e§l✦ ¡Has recibido tus recompensas de rango automáticamente!"), false);
        }
    }

    /**
     * Devuelve el comando de recompensa de rango de tienda para un rankIdx dado.
     * rankIdx: 0=LIDER, 1=ALTO, 2=CAMPEON
     */
    private static String getShopRankUpCmd(int shopRank, int rankIdx) {
        // Zero or negative means no shop rank; values above 4 also reach null through the default
        // branch.
        if (shopRank <= 0) return null;
        return switch (shopRank) {
            case 1 -> rankIdx == 0 ? AdminConfig.shopPlusRewardLider :
                      rankIdx == 1 ? AdminConfig.shopPlusRewardAlto  : AdminConfig.shopPlusRewardCampeon;
            case 2 -> rankIdx == 0 ? AdminConfig.shopEliteRewardLider :
                      rankIdx == 1 ? AdminConfig.shopEliteRewardAlto  : AdminConfig.shopEliteRewardCampeon;
            case 3 -> rankIdx == 0 ? AdminConfig.shopLegendaryRewardLider :
                      rankIdx == 1 ? AdminConfig.shopLegendaryRewardAlto  : AdminConfig.shopLegendaryRewardCampeon;
            case 4 -> rankIdx == 0 ? AdminConfig.shopMythicalRewardLider :
                      rankIdx == 1 ? AdminConfig.shopMythicalRewardAlto  : AdminConfig.shopMythicalRewardCampeon;
            default -> null;
        };
    }

    /**
     * Recompensa de fin de temporada según el rango alcanzado.
     * Si el jugador tiene un shopRank, REEMPLAZA el comando base con el de su rango de tienda.
     */
    public static void giveSeasonReward(class_3222 player, int elo) {
        PlayerData data = RankedDatabase.getOrCreate(
                player.method_5667(), player.method_5477().getString());

        String rankName;
        String baseCmd;

        if (elo >= 1800) {
            rankName = "§6§l👑 Campeón";
            baseCmd  = AdminConfig.seasonRewardCampeon;

            player.method_5682().method_3760().method_43514(
                    class_2561.method_43470("§6§l🏆 §f" + player.method_5477().getString()
                            + " §7finalizó la temporada como §6§lCampeón Pokémon§7. ¡Increíble! 🏆"),
                    false);
        } else if (elo >= 1500) {
            rankName = "§c§l⚔ Alto Mando";
            baseCmd  = AdminConfig.seasonRewardAlto;
        } else if (elo >= 1200) {
            rankName = "§9§l🏅 Líder de Gimnasio";
            baseCmd  = AdminConfig.seasonRewardLider;
        } else {
            // Every ELO below 1200, including negative values, gets the Entrenador reward, so each
            // player always receives one season command set.
            rankName = "§7§l🔰 Entrenador";
            baseCmd  = AdminConfig.seasonRewardEntrenador;
        }

        // REEMPLAZA con comando de rango de tienda si aplica
        String shopSeasonCmd = getShopSeasonCmd(data.shopRank, elo);
        if (shopSeasonCmd != null) {
            // Solo ejecuta el comando de tienda (no acumula con el base)
            executeCommands(player, shopSeasonCmd);
            player.method_7353(class_2561.method_43470("§6§l✦ Recompensa de temporada — " + rankName + " §6§l✦"), false);
            player.method_7353(class_2561.method_43470("§a✦ Recompensa de temporada de tu rango " + data.getShopRankName() + " §aentregada!"), false);
            player.method_7353(class_2561.method_43470("§e¡Gracias por participar en la temporada ranked!"), false);
        } else {
            // Sin rango de tienda → comando base normal
            executeCommands(player, baseCmd);
            player.method_7353(class_2561.method_43470("§6§l✦ Recompensa de temporada — " + rankName + " §6§l✦"), false);
            player.method_7353(class_2561.method_43470("§e¡Gracias por participar en la temporada ranked!"), false);
        }
    }

    /**
     * Devuelve el comando de temporada de tienda para el rango del jugador.
     * ELO >= 1800=CAMPEON, >=1500=ALTO, >=1200=LIDER, <1200=ENTRENADOR
     */
    private static String getShopSeasonCmd(int shopRank, int elo) {
        // Tiers map ELO to 0 Entrenador, 1 Líder, 2 Alto, 3 Campeón, with the same cut points as
        // giveSeasonReward, e.g. elo 1650 gives tier 2.
        if (shopRank <= 0) return null;
        int tier = elo >= 1800 ? 3 : elo >= 1500 ? 2 : elo >= 1200 ? 1 : 0;
        return switch (shopRank) {
            case 1 -> tier == 0 ? AdminConfig.shopPlusSeasonEntrenador :
                      tier == 1 ? AdminConfig.shopPlusSeasonLider      :
                      tier == 2 ? AdminConfig.shopPlusSeasonAlto       : AdminConfig.shopPlusSeasonCampeon;
            case 2 -> tier == 0 ? AdminConfig.shopEliteSeasonEntrenador :
                      tier == 1 ? AdminConfig.shopEliteSeasonLider      :
                      tier == 2 ? AdminConfig.shopEliteSeasonAlto       : AdminConfig.shopEliteSeasonCampeon;
            case 3 -> tier == 0 ? AdminConfig.shopLegendarySeasonEntrenador :
                      tier == 1 ? AdminConfig.shopLegendarySeasonLider      :
                      tier == 2 ? AdminConfig.shopLegendarySeasonAlto       : AdminConfig.shopLegendarySeasonCampeon;
            case 4 -> tier == 0 ? AdminConfig.shopMythicalSeasonEntrenador :
                      tier == 1 ? AdminConfig.shopMythicalSeasonLider      :
                      tier == 2 ? AdminConfig.shopMythicalSeasonAlto       : AdminConfig.shopMythicalSeasonCampeon;
            default -> null;
        };
    }

    // ─── Ejecución de comandos ────────────────────────────────────────────────

    /**
     * Ejecuta una cadena de comandos separados por '|' desde la fuente de comandos
     * del servidor, sin mostrar su salida.
     *
     * Soporta:
     *   - %player% → nombre del jugador
     *   - pokegive <jugador> <args> → pokegiveother NombreJugador <args>
     */
    private static void executeCommands(class_3222 player, String commandStr) {
        if (commandStr == null || commandStr.isBlank()) return;
        String playerName = player.method_5477().getString();
        // Commands are split on '|', so a single command cannot itself contain a pipe.
        String[] commands = commandStr.split("\\|");

        for (String raw : commands) {
            String cmd = raw.trim();
            if (cmd.isBlank()) continue;

            // pokegive <jugador> <args> → pokegiveother NombreJugador <args>
            if (cmd.toLowerCase().startsWith("pokegive ")) {
                String rest = cmd.substring("pokegive ".length()).trim();
                String[] parts = rest.split("\\s+", 2);
                // With no arguments after the target, the result ends in a trailing space and an
                // empty argument list.
                String pokemonArgs = parts.length > 1 ? parts[1] : "";
                cmd = "pokegiveother " + playerName + " " + pokemonArgs;
            } else {
                cmd = cmd.replace("%player%", playerName);
            }

            // Each command is isolated so one failure is logged and the rest still run.
            try {
                player.method_5682().method_3734().method_44252(
                        player.method_5682().method_3739().method_9217(), cmd);
            } catch (Exception e) {
                CobbleMaiaRanked.LOGGER.error("Error ejecutando recompensa: " + cmd, e);
            }
        }
    }
}
