/*
 * Sets up the mod: it loads the config, registers the game subsystems, hooks server lifecycle
 * events so saved game state is restored, and registers the /worldbound command tree. Shared state
 * lives in the WorldBoundState singleton. It is loaded on SERVER_STARTING and dropped on
 * SERVER_STOPPED, and the world LOAD and SERVER_STARTED handlers read it, so they depend on that
 * load running first. Commands change config or state and hand the real work to BorderManager,
 * DimensionSyncSystem and SupplyDropManager. The border subcommand teleports the caller to a
 * random spot one block inside the square border.
 */
package com.prinerix;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.prinerix.border.CustomWorldBorder;
import com.prinerix.config.WorldBoundConfig;
import com.prinerix.config.WorldBoundState;
import com.prinerix.events.SupplyDropManager;
import com.prinerix.manager.BorderManager;
import com.prinerix.system.AntiDeathTeleporter;
import com.prinerix.system.DimensionSyncSystem;
import com.prinerix.system.EndBorderProtocol;
import com.prinerix.system.FrameProtection;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldBound implements ModInitializer {

    public static final String MOD_ID = "worldbound";
    /**
     * The same logger is used by CustomWorldBorder for its interpolation messages.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[WorldBound] Norvane's WorldBound mod initializing...");

        // Load configs and state
        WorldBoundConfig.load();

        // Register all systems
        DimensionSyncSystem.register();
        AntiDeathTeleporter.register();
        EndBorderProtocol.register();
        FrameProtection.register();
        SupplyDropManager.register();

        // Server lifecycle
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // State needs the server instance, so it cannot be loaded in onInitialize and is
            // loaded here instead, before any world LOAD or SERVER_STARTED handler reads it.
            WorldBoundState.load(server);
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            WorldBoundState.unload();
        });

        // Runs once for each world as it loads. initializeBorders only sets center and damage
        // values, returns early for the End, and leaves the size alone so a later resume can
        // animate it.
        ServerWorldEvents.LOAD.register((server, world) -> {
            WorldBoundState state = WorldBoundState.getInstance();
            if (state.isShrinkingActive) {
                CustomWorldBorder.initializeBorders(world, state.centerX, state.centerZ);
            }
        });

        // On full server start — restore the saved game state
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            WorldBoundState state = WorldBoundState.getInstance();

            if (state.gameStarted) {
                // Re-apply the border center for the Overworld
                if (state.centerX != 0 || state.centerZ != 0) {
                    // A center of exactly 0,0 skips this call, leaving that world's border center
                    // as it already is.
                    CustomWorldBorder.initializeBorders(server.method_30002(), state.centerX, state.centerZ);
                }

                // An active shrink takes priority, and a saved countdown is restored only when no
                // shrink is running and more than zero ticks remain.
                if (state.isShrinkingActive) {
                    // Resume mid-shrink
                    CustomWorldBorder.resumeBorders(server);
                } else if (state.savedCountdownTicks > 0) {
                    // Countdown was running before shutdown — restore it
                    DimensionSyncSystem.startCountdown(state.savedCountdownTicks);
                }

                if (state.endBorderStarted) {
                    // Resume End border shrink
                    CustomWorldBorder.resumeEndBorder(server);
                }
            } else {
                // Game not started: open the End border to its maximum
                class_3218 endWorld = server.method_3847(class_1937.field_25181);
                // Only when the End protocol has not begun: the End border is centered at 0,0 and
                // widened to 29999984, the same width resetBorders animates back to.
                if (endWorld != null && !state.endBorderStarted) {
                    endWorld.method_8621().method_11978(0, 0);
                    endWorld.method_8621().method_11969(29999984.0);
                }
            }
        });

        // Register commands
        CommandRegistrationCallback.EVENT.register(WorldBound::registerCommands);

        LOGGER.info("[WorldBound] Initialization complete. Made by Norvane.");
    }

    private static void registerCommands(
            CommandDispatcher<class_2168> dispatcher,
            class_7157 registryAccess,
            class_2170.class_5364 environment) {

        // The whole tree needs permission level 2, and hasPermission turns any exception from the
        // check into a denial.
        dispatcher.register(
            class_2170.method_9247("worldbound")
                .requires(source -> hasPermission(source, 2))

                // /worldbound start — Begin worldbound game sequence
                .then(class_2170.method_9247("start")
                    .executes(ctx -> {
                        WorldBoundState state = WorldBoundState.getInstance();
                        if (state.gameStarted) {
                            ctx.getSource().method_45068(class_2561.method_43471("worldbound.start.already_started"));
                            // Returning 0 makes the command report failure when a game is already
                            // running.
                            return 0;
                        }
                        var player = ctx.getSource().method_44023();
                        if (player != null) {
                            state.gameStarted = true;
                            // gameStarted is saved before the systems reset and the shrink starts.
                            // A non-player caller only gets the not_player message, yet the
                            // command still returns 1.
                            WorldBoundState.save();
                            DimensionSyncSystem.reset();
                            SupplyDropManager.reset();
                            BorderManager.initializeShrinkingEvent(
                                ctx.getSource().method_9225(),
                                player
                            );
                        } else {
                            ctx.getSource().method_45068(class_2561.method_43471("worldbound.command.not_player"));
                        }
                        return 1;
                    })
                )

                // /worldbound stop
                .then(class_2170.method_9247("stop")
                    .executes(ctx -> {
                        BorderManager.stopShrinking(ctx.getSource().method_9211());
                        return 1;
                    })
                )

                // /worldbound continue
                .then(class_2170.method_9247("continue")
                    .executes(ctx -> {
                        BorderManager.continueShrinking(ctx.getSource().method_9211());
                        return 1;
                    })
                )

                // /worldbound end
                .then(class_2170.method_9247("end")
                    .executes(ctx -> {
                        BorderManager.endShrinking(ctx.getSource().method_9211());
                        return 1;
                    })
                )

                // /worldbound reset — Reset systems and borders
                .then(class_2170.method_9247("reset")
                    .executes(ctx -> {
                        // Subsystem timers are cleared before the borders, so nothing still
                        // running can act on the borders once they are reset.
                        DimensionSyncSystem.reset();
                        SupplyDropManager.reset();
                        BorderManager.resetAll(ctx.getSource().method_9211());
                        return 1;
                    })
                )

                // /worldbound settime <minutes> — Set shrink duration
                .then(class_2170.method_9247("settime")
                    .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1, 9999))
                        .executes(ctx -> {
                            int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                            WorldBoundConfig config = WorldBoundConfig.getInstance();
                            // Stored in seconds. For example, 90 minutes gives 5400 seconds, and
                            // the maximum of 9999 gives 599940 seconds. The border code multiplies
                            // this by 1000L as a long, so the product does not overflow.
                            config.shrinkDurationSeconds = minutes * 60;
                            WorldBoundConfig.save();
                            ctx.getSource().method_45068(
                                class_2561.method_43469("worldbound.settime.success", minutes)
                            );
                            return 1;
                        })
                    )
                )

                // /worldbound setdelay <minutes> — Set start delay
                .then(class_2170.method_9247("setdelay")
                    .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(0, 60))
                        .executes(ctx -> {
                            int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                            WorldBoundConfig config = WorldBoundConfig.getInstance();
                            // A value of 0 is accepted and stores a delay of 0 seconds.
                            config.startDelaySeconds = minutes * 60;
                            WorldBoundConfig.save();
                            ctx.getSource().method_45068(
                                class_2561.method_43469("worldbound.setdelay.success", minutes)
                            );
                            return 1;
                        })
                    )
                )

                // /worldbound border — Teleport to a random point just inside the border edge
                .then(class_2170.method_9247("border")
                    .executes(ctx -> {
                        // Needs a player entity to move, so console callers get a message and a
                        // failure result.
                        var player = ctx.getSource().method_44023();
                        if (player == null) {
                            ctx.getSource().method_45068(class_2561.method_43471("worldbound.command.not_player"));
                            return 0;
                        }
                        teleportPlayerToBorder(player);
                        return 1;
                    })
                )
        );
    }

    private static void teleportPlayerToBorder(class_3222 player) {
        // Reads the border of the world the player is in now, so the command works in whichever
        // dimension the player is standing.
        class_3218 world = (class_3218) player.method_37908();
        net.minecraft.class_2784 border = world.method_8621();
        
        double cx = border.method_11964();
        double cz = border.method_11980();
        // The border size is a full width, so halving it gives the distance from center to edge.
        // For example, a width of 10000 gives a radius of 5000.
        double radius = border.method_11965() / 2.0;

        // With a radius of 5 or less (a width of 10 or less), there is too little room for a point
        // one block inside the edge.
        if (radius <= 5.0) {
            player.method_7353(class_2561.method_43471("worldbound.tp.too_small"), false);
            return;
        }

        // Get a random angle in radians
        double randomAngle = world.field_9229.method_43058() * 2.0 * Math.PI;
        
        // Target a point exactly 1 block inside the edge to avoid falling out
        // The border is a square: stretch the ray from the centre out to its edge
        double safeRadius = (radius - 1.0) / Math.max(Math.abs(Math.cos(randomAngle)), Math.abs(Math.sin(randomAngle)));
        // Dividing the inner radius by max(|cos|,|sin|) stretches the ray out to the square's
        // edge. At angle 0, radius 5000 gives an offset of 4999. At 45 degrees, 4999/0.7071 gives
        // about 7069.6, so both x and z offsets are about 4999, which lands near a corner. The int
        // cast truncates toward zero, so negative results move toward zero rather than out past
        // the edge.
        int tx = (int) (cx + safeRadius * Math.cos(randomAngle));
        int tz = (int) (cz + safeRadius * Math.sin(randomAngle));
        
        // Find safe surface Y at these coordinates
        final double ty;
        // The Nether uses its own downward scan below y=100, while every other dimension uses
        // BorderManager.findSafeY.
        if (world.method_27983() == net.minecraft.class_1937.field_25180) {
            // Eigener Scanner für den Nether
            ty = findSafeYNether(world, tx, tz);
        } else {
            ty = BorderManager.findSafeY(world, tx, tz);
        }

        // Teleport the player
        player.method_14251(world, tx + 0.5, ty, tz + 0.5, player.method_36454(), player.method_36455());
        
        // Reports the block coordinates, not the +0.5 centered position the player was actually
        // moved to.
        player.method_7353(class_2561.method_43469("worldbound.tp.success", tx, tz), false);
    }

    /**
     * Scannt für eine sichere Landeposition im Nether (von y=100 abwärts).
     */
    public static double findSafeYNether(class_3218 world, int tx, int tz) {
        // Scans downward and takes the first y where that block and the one above are air and the
        // block below is not. The result is the feet position resting on top of a solid block.
        for (int y = 100; y >= 5; y--) {
            net.minecraft.class_2338 pos = new net.minecraft.class_2338(tx, y, tz);
            net.minecraft.class_2338 posBelow = new net.minecraft.class_2338(tx, y - 1, tz);
            net.minecraft.class_2338 posAbove = new net.minecraft.class_2338(tx, y + 1, tz);

            // Luft hier und darüber, fester Block darunter
            if (world.method_8320(pos).method_26215() && 
                world.method_8320(posAbove).method_26215() && 
                !world.method_8320(posBelow).method_26215()) {
                return y;
            }
        }
        // If no opening is found between 100 and 5, this returns 64 without checking the blocks
        // there.
        return 64.0; // Fallback
    }

    /**
     * Any Throwable from the permission check is logged and treated as "no permission", so a
     * failing check never grants access to the command.
     */
    private static boolean hasPermission(class_2168 source, int level) {
        try {
            return source.method_9259(level);
        } catch (Throwable t) {
            LOGGER.warn("[WorldBound] Permission check failed: {}", t.toString());
            return false;
        }
    }
}
