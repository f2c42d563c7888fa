/*
 * Builds the /rewind command tree on a Brigadier dispatcher with reload, status and debug
 * branches, each gated at the gamemasters permission level. reload re-reads the configuration
 * through AlteRia, status prints the loaded AlteRia.CONFIG as one chat line, and the two debug
 * leaves hand the calling player to RewindHandler. Successful branches return 1; status returns 0
 * when no configuration is loaded.
 */
package com.alteria.command;

import com.mojang.brigadier.CommandDispatcher;
import com.alteria.Config;
import com.alteria.AlteRia;
import com.alteria.handler.RewindHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RewindCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission is checked per subcommand rather than on the rewind literal, so the single
        // requires() on debug covers both trigger and fill_xp.
        dispatcher.register(
                Commands.literal("rewind")
                        // /rewind reload  (solo OPs, nivel gamemasters)
                        .then(Commands.literal("reload")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> {
                                    // If reloadConfig throws, the lambda stops here and the
                                    // confirmation below is never sent.
                                    AlteRia.reloadConfig();
                                    // Passing false keeps the reply to the command source instead
                                    // of also broadcasting it to other operators and the server
                                    // log.
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("AlteRia config recargada."),
                                            false
                                    );
                                    return 1;
                                })
                        )

                        // /rewind status
                        .then(Commands.literal("status")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> {
                                    // The shared reference is read once into a local, so the null
                                    // check and every field read below use the same object even if
                                    // a reload replaces it meanwhile.
                                    Config cfg = AlteRia.CONFIG;
                                    if (cfg == null) {
                                        ctx.getSource().sendFailure(
                                                Component.literal("AlteRia config no está cargada.")
                                        );
                                        // Zero reports no result to Brigadier, matching the
                                        // failure message.
                                        return 0;
                                    }
                                    // Every setting goes into one line; particles shows the
                                    // intensity value when enabled, and the void, PvP and totem
                                    // flags are worded as blocked/allowed or respected/ignored.
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal(
                                                    "AlteRia: XP=" + cfg.xpCost
                                                            + ", mode=" + cfg.activationMode
                                                            + ", preset=" + cfg.preset
                                                            + ", duración=" + cfg.defaultDurationSeconds + "s"
                                                            + ", cooldown=" + cfg.cooldownSeconds + "s"
                                                            + ", HUD=" + (cfg.hudEnabled ? "on" : "off")
                                                            + ", partículas=" + (cfg.particlesEnabled ? cfg.particlesIntensity : "off")
                                                            + ", safePos=" + (cfg.safeRewindPosition ? "on" : "off")
                                                            + ", safeHistory=" + (cfg.avoidDangerousHistory ? "on" : "off")
                                                            + ", void=" + (cfg.disableInVoid ? "blocked" : "allowed")
                                                            + ", PvP=" + (cfg.disableInPvp ? "blocked" : "allowed")
                                                            + ", totems=" + (cfg.respectTotems ? "respected" : "ignored")
                                            ),
                                            false
                                    );
                                    return 1;
                                })
                        )

                        // /rewind debug
                        .then(Commands.literal("debug")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))

                                // /rewind debug trigger
                                .then(Commands.literal("trigger")
                                        .executes(ctx -> {
                                            // Throws a command syntax error when the source is not
                                            // a player, such as the server console, so the debug
                                            // actions run only for an in-game caller.
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            RewindHandler.debugTrigger(player);
                                            return 1;
                                        })
                                )

                                // /rewind debug fill_xp
                                .then(Commands.literal("fill_xp")
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            // As with trigger, the executing player is both the
                                            // caller and the target.
                                            RewindHandler.debugFillXp(player);
                                            return 1;
                                        })
                                )
                        )
        );
    }
}
