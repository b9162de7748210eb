/*
 * Wires the mod into the Fabric lifecycle. While the server starts, it loads the ranked database,
 * admin config, arena list and team data. Once the server has started, it attaches the battle-end
 * and chat listeners. On every server tick it drives the singles, doubles and 2v2 matchmaking
 * managers in that order. Two command callbacks add the ranked and RTP commands, and a death hook
 * passes class_3222 entities to RtpManager.
 */
package com.ixletec.ranked;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.admin.ChatInputListener;
import com.ixletec.ranked.command.RankedCommand;
import com.ixletec.ranked.data.RankedDatabase;
import com.ixletec.ranked.data.TeamDatabase;
import com.ixletec.ranked.matchmaking.BattleEventListener;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;
import com.ixletec.ranked.util.rtp.RtpCommand;
import com.ixletec.ranked.util.rtp.RtpManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobbleMaiaRanked implements ModInitializer {

    public static final String MOD_ID = "cobblemaniaranked";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("✦ IxleTec Ranked GUI inicializando...");

        // Registrar listener de chat para owner panel
        ChatInputListener.register();

        // Inicializar DB y config cuando arranca el servidor
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            RankedDatabase.init(server);
            AdminConfig.init(server);
            MatchmakingManager.initArenas();
            TeamDatabase.init(server);
            LOGGER.info("✦ Base de datos ranked cargada.");
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Fallback: inicializar si aún no se hizo
            if (!RankedDatabase.isInitialized()) {
                RankedDatabase.init(server);
                AdminConfig.init(server);
            }

            // Registrar listener de fin de batalla
            BattleEventListener.register(server);

            // Registrar listener de chat para owner panel
            ChatInputListener.register();

            LOGGER.info("✦ BattleEventListener registrado.");
        });

        // Tick: matchmaking de cada modo en cada tick del servidor
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // All three managers are polled one after another inside the same tick callback, and
            // singles always runs first.
            MatchmakingManager.tick(server);
            DoublesMatchmakingManager.tick(server);
            TwoVTwoMatchmakingManager.tick(server);
        });

        // Registrar comandos ranked
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            RankedCommand.register(dispatcher);
        });

        // Comando RTP
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            RtpCommand.register(dispatcher);
        });

        // Guardar el punto de muerte del jugador
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Every living entity's death fires this event, but only class_3222 entities get a
            // saved death point; all others are ignored.
            if (entity instanceof class_3222 player) {
                RtpManager.saveDeath(player);
            }
        });

        LOGGER.info("✦ IxleTec Ranked GUI cargado!");
    }
}
