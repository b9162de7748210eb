/*
 * Builds two Brigadier command trees, /ranked and /ranked2v2, whose branches mostly open a menu
 * for the calling player or forward to a matchmaking manager. Each executor resolves the player
 * from the command source inside a try block, so a source that is not a player lands in the catch;
 * only the bare /ranked branch answers that with an error message. Owner-only branches are gated
 * by requires predicates that consult AdminConfig. The owner add and remove branches edit
 * AdminConfig.additionalOwners and then call AdminConfig.save. Every executor returns 1 whatever
 * the outcome.
 */
package com.ixletec.ranked.command;

import com.ixletec.ranked.admin.AdminConfig;
import com.ixletec.ranked.admin.OwnerMainGui;
import com.ixletec.ranked.gui.DoublesMenuGui;
import com.ixletec.ranked.gui.HistoryGui;
import com.ixletec.ranked.gui.MainMenuGui;
import com.ixletec.ranked.gui.ModeSelectorGui;
import com.ixletec.ranked.gui.MyProfileGui;
import com.ixletec.ranked.gui.QueueGui;
import com.ixletec.ranked.gui.RewardsGui;
import com.ixletec.ranked.gui.RulesGui;
import com.ixletec.ranked.gui.SecretGui;
import com.ixletec.ranked.gui.TopGui;
import com.ixletec.ranked.gui.TwoVTwoMenuGui;
import com.ixletec.ranked.matchmaking.DoublesMatchmakingManager;
import com.ixletec.ranked.matchmaking.MatchmakingManager;
import com.ixletec.ranked.matchmaking.TwoVTwoMatchmakingManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class RankedCommand {
    /**
     * Registers both roots in turn on the given dispatcher and keeps no state of its own, so all
     * behaviour lives in the lambdas below.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("ranked")
            .executes(ctx -> {
                try {
                    class_3222 p = ctx.getSource().method_9207();
                    // The enabled flag is checked only in this bare /ranked executor and returns
                    // early, before any menu opens; the subcommands below do not read it.
                    if (!AdminConfig.rankedEnabled) {
                        p.method_7353(class_2561.method_43470("§c⚠ El sistema ranked está desactivado temporalmente."), false);
                        return 1;
                    }
                    ModeSelectorGui.open(p);
                } catch (Exception e) {
                    // Reached when resolving the player or opening the menu throws; the error goes
                    // back to the command source, since there may be no player to message.
                    ctx.getSource().method_9213(class_2561.method_43470("§cDebes estar en el juego."));
                }

                // Brigadier counts this as one execution, and the value is the same whether the
                // menu opened, the system was disabled or an error was reported.
                return 1;
            })
            .then(class_2170.method_9247("menu").executes(ctx -> {
                try {
                    ModeSelectorGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("singles").executes(ctx -> {
                try {
                    MainMenuGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("dobles").executes(ctx -> {
                try {
                    DoublesMenuGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("miperfil").executes(ctx -> {
                try {
                    MyProfileGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("top").executes(ctx -> {
                try {
                    TopGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("cola").executes(ctx -> {
                try {
                    QueueGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("reglas").executes(ctx -> {
                try {
                    RulesGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("historial").executes(ctx -> {
                try {
                    HistoryGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("recompensas").executes(ctx -> {
                try {
                    RewardsGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("limpiar").requires(src -> {
                               try {
                                   return AdminConfig.isOwner(src.method_9207());
                               } catch (Exception e) {
                                   return src.method_9259(2);
                               }
                           }).executes(ctx -> {
                try {
                    class_3222 p = ctx.getSource().method_9207();
                    // Clears the caller from both the singles and doubles managers by UUID; 2v2
                    // state is cleared separately by /ranked2v2 limpiar.
                    MatchmakingManager.forceClean(p.method_5667());
                    DoublesMatchmakingManager.forceClean(p.method_5667());
                    // The message is built through a supplier, and false keeps it from being
                    // broadcast to other operators.
                    ctx.getSource().method_9226(() -> {
                        return class_2561.method_43470("§a✔ Tu estado ranked fue limpiado.");
                    }, false);
                } catch (Exception e) {
                }

                return 1;
            })
            .then(class_2170.method_9244("jugador", StringArgumentType.word()).executes(ctx -> {
                String nombre = StringArgumentType.getString(ctx, "jugador");
                class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(nombre);
                if (target != null) {
                    MatchmakingManager.forceClean(target.method_5667());
                    DoublesMatchmakingManager.forceClean(target.method_5667());
                    ctx.getSource().method_9226(() -> {
                        return class_2561.method_43470("§a✔ Estado de §f" + nombre + " §alimpiado.");
                    }, false);
                } else {
                    ctx.getSource().method_9213(class_2561.method_43470("§cJugador no encontrado: " + nombre));
                }

                return 1;
            })))
            .then(class_2170.method_9247("ño").requires(src -> {
                        try {
                            return src.method_9207().method_5477().getString().equals("ExamplePlayer");
                        } catch (Exception e) {
                            return false;
                        }
                    }).executes(ctx -> {
                try {
                    SecretGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }))
            .then(class_2170.method_9247("owner").requires(src -> {
                       try {
                           return AdminConfig.isOwner(src.method_9207());
                       } catch (Exception e) {
                           return false;
                       }
                   }).executes(ctx -> {
                try {
                    OwnerMainGui.open(ctx.getSource().method_9207());
                } catch (Exception e) {
                }

                return 1;
            }).then(class_2170.method_9247("add")
            .then(class_2170.method_9244("jugador", StringArgumentType.word())
            .executes(ctx -> {
                String nombre = StringArgumentType.getString(ctx, "jugador");
                class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(nombre);
                if (target != null) {
                    // Stores the target's UUID rather than the name, then calls AdminConfig.save
                    // right away.
                    AdminConfig.additionalOwners.add(target.method_5667());
                    AdminConfig.save();
                    ctx.getSource().method_9226(() -> {
                        return class_2561.method_43470("§a✔ §f" + nombre + " §aahora tiene acceso al Owner Panel.");
                    }, false);
                    // The target is told directly, since the feedback above reaches only the
                    // issuer.
                    target.method_7353(class_2561.method_43470("§6§l✦ §fSe te ha dado acceso al §6Owner Panel §fde IxleTec Ranked."), false);
                } else {
                    ctx.getSource().method_9213(class_2561.method_43470("§cJugador no encontrado (debe estar online): " + nombre));
                }

                return 1;
            }))).then(class_2170.method_9247("remove")
            .then(class_2170.method_9244("jugador", StringArgumentType.word())
            .executes(ctx -> {
                String nombre = StringArgumentType.getString(ctx, "jugador");
                class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(nombre);
                if (target != null) {
                    // remove reports whether the UUID was present; the config is saved either way,
                    // and the flag only chooses which message is shown.
                    boolean removed = AdminConfig.additionalOwners.remove(target.method_5667());
                    AdminConfig.save();
                    ctx.getSource().method_9226(() -> {
                        return class_2561.method_43470(removed ? "§a✔ §f" + nombre + " §cya no tiene acceso al Owner Panel." : "§7" + nombre + " no estaba en la lista.");
                    }, false);
                } else {
                    ctx.getSource().method_9213(class_2561.method_43470("§cJugador no encontrado: " + nombre));
                }

                return 1;
            })))));
        // Separate root for team play; apart from the bare menu, its branches delegate to
        // TwoVTwoMatchmakingManager.
        dispatcher.register(class_2170.method_9247("ranked2v2")
                .executes(ctx -> {
                    try {
                        TwoVTwoMenuGui.open(ctx.getSource().method_9207());
                    } catch (Exception e) {
                    }

                    return 1;
                })
                .then(class_2170.method_9247("invitar")
                .then(class_2170.method_9244("jugador", StringArgumentType.word())
                .then(class_2170.method_9244("nombre", StringArgumentType.greedyString())
                .executes(ctx -> {
                    try {
                        class_3222 leader = ctx.getSource().method_9207();
                        String targetName = StringArgumentType.getString(ctx, "jugador");
                        String teamName = StringArgumentType.getString(ctx, "nombre");
                        class_3222 target = ctx.getSource().method_9211().method_3760().method_14566(targetName);
                        // An offline or unknown name gets a message to the leader and never
                        // reaches the manager.
                        if (target == null) {
                            leader.method_7353(class_2561.method_43470("§c✘ Jugador no encontrado o no está online: " + targetName), false);
                        } else {
                            TwoVTwoMatchmakingManager.invite(leader, target, teamName);
                        }
                    } catch (Exception e) {
                    }

                    return 1;
                }))))
                .then(class_2170.method_9247("aceptar").executes(ctx -> {
                    try {
                        TwoVTwoMatchmakingManager.accept(ctx.getSource().method_9207());
                    } catch (Exception e) {
                    }

                    return 1;
                }))
                .then(class_2170.method_9247("cola").executes(ctx -> {
                    try {
                        TwoVTwoMatchmakingManager.joinQueue(ctx.getSource().method_9207());
                    } catch (Exception e) {
                    }

                    return 1;
                }))
                .then(class_2170.method_9247("salir").executes(ctx -> {
                    try {
                        TwoVTwoMatchmakingManager.leaveQueue(ctx.getSource().method_9207());
                    } catch (Exception e) {
                    }

                    return 1;
                }))
                .then(class_2170.method_9247("limpiar").executes(ctx -> {
                    try {
                        class_3222 p = ctx.getSource().method_9207();
                        TwoVTwoMatchmakingManager.forceClean(p.method_5667());
                        // Sent to the player directly rather than as command feedback.
                        p.method_7353(class_2561.method_43470("§a✔ Estado 2v2 limpiado."), false);
                    } catch (Exception e) {
                    }

                    return 1;
                })));
    }
}
