/*
 * Registers the /rtp and /back commands, each passing the executing player to RtpManager. An
 * exception thrown while resolving the player or running the action is answered with a "must be in
 * game" error to the source.
 */
package com.ixletec.ranked.util.rtp;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class RtpCommand {

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // /rtp
        dispatcher.register(class_2170.method_9247("rtp")
                .executes(ctx -> {
                    try {
                        class_3222 player = ctx.getSource().method_9207();
                        // RtpManager.rtp applies the cooldown and schedules the delayed teleport,
                        // so this returns before the player moves.
                        RtpManager.rtp(player);
                    } catch (Exception e) {
                        ctx.getSource().method_9213(
                                class_2561.method_43470("§cDebes estar en el juego para usar /rtp."));
                    }
                    return 1;
                })
        );

        // /back
        dispatcher.register(class_2170.method_9247("back")
                .executes(ctx -> {
                    try {
                        class_3222 player = ctx.getSource().method_9207();
                        // back removes the saved death position, so a second /back finds nothing.
                        RtpManager.back(player);
                    } catch (Exception e) {
                        ctx.getSource().method_9213(
                                class_2561.method_43470("§cDebes estar en el juego para usar /back."));
                    }
                    // Returns 1 whether the action succeeded or failed.
                    return 1;
                })
        );
    }
}
