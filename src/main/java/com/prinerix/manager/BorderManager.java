/*
 * Drives the start, pause, resume, end and full reset of a shrinking-border round. Starting queues
 * a task on the server executor, and the task runs in this order: locate a stronghold near the
 * triggering player, shrink that to the average position of nearby blocks of one type, store the
 * result as the centre in WorldBoundState, set up two level borders, scatter players in a ring,
 * and hand a tick countdown to DimensionSyncSystem. The other public entry points change
 * isShrinkingActive, save the state and pass the rest to DimensionSyncSystem, EndBorderProtocol
 * and CustomWorldBorder. Messages to players go out as translation keys.
 */
package com.prinerix.manager;

import com.mojang.datafixers.util.Pair;
import com.prinerix.WorldBound;
import com.prinerix.border.CustomWorldBorder;
import com.prinerix.config.WorldBoundConfig;
import com.prinerix.config.WorldBoundState;
import com.prinerix.system.DimensionSyncSystem;
import com.prinerix.system.EndBorderProtocol;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class BorderManager {

    /**
     * Refuses to start while a round is active or a countdown is running. This method never sets
     * isShrinkingActive to true, so the tick checks in SupplyDropManager stay idle for the whole
     * countdown.
     */
    public static void initializeShrinkingEvent(class_3218 world, class_3222 triggerPlayer) {
        WorldBoundConfig config = WorldBoundConfig.getInstance();
        WorldBoundState state = WorldBoundState.getInstance();

        if (state.isShrinkingActive || DimensionSyncSystem.isCountingDown()) {
            triggerPlayer.method_7353(class_2561.method_43471("worldbound.start.already_active"), false);
            return;
        }

        // This message goes out first because the search below is queued on the executor instead
        // of running inline.
        world.method_8503().method_3760().method_43514(class_2561.method_43471("worldbound.border.analyzing"), false);

        world.method_8503().execute(() -> {
            class_2338 portalCenter = findNearestPortalCenter(world, triggerPlayer.method_24515());
            state.centerX = portalCenter.method_10263();
            state.centerZ = portalCenter.method_10260();

            // Per-round flags are cleared and saved before the borders move, so the stored centre
            // matches the borders set up next.
            state.isShrinkingActive = false;
            state.netherLockMessageSent = false;
            state.endProtocolStarted = false;
            state.endProtocolFinished = false;

            WorldBoundState.save();
            setupBorderOnly(world.method_8503(), state.centerX, state.centerZ);
            teleportPlayersToStart(world, state.centerX, state.centerZ);

            int delaySec = config.startDelaySeconds;

            world.method_8503().method_3760().method_43514(
                    class_2561.method_43469("worldbound.border.found", state.centerX, state.centerZ, formatTime(delaySec)),
                    false
            );

            // Seconds times 20 gives ticks; for example, a delay of 90 seconds becomes 1800 ticks.
            DimensionSyncSystem.startCountdown(delaySec * 20);
        });
    }

    /**
     * Both borders get the same three numeric settings and then a start value from
     * CustomWorldBorder. The field_25180 level is centred on the given coordinates divided by 8,
     * so (1000, -400) becomes (125.0, -50.0). A level that the server does not return is skipped.
     */
    private static void setupBorderOnly(net.minecraft.server.MinecraftServer server, int cx, int cz) {
        class_3218 overworld = server.method_3847(net.minecraft.class_1937.field_25179);
        if (overworld != null) {
            class_2784 overworldBorder = overworld.method_8621();
            overworldBorder.method_11978(cx, cz);
            overworldBorder.method_11955(1.0);
            overworldBorder.method_11981(5.0);
            overworldBorder.method_11969(CustomWorldBorder.OVERWORLD_START);
        }

        class_3218 nether = server.method_3847(net.minecraft.class_1937.field_25180);
        if (nether != null) {
            class_2784 netherBorder = nether.method_8621();
            netherBorder.method_11978(cx / 8.0, cz / 8.0);
            netherBorder.method_11955(1.0);
            netherBorder.method_11981(5.0);
            netherBorder.method_11969(CustomWorldBorder.NETHER_START);
        }
    }

    private static void teleportPlayersToStart(class_3218 world, int cx, int cz) {
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            // Only players currently in the field_25179 level are moved; everyone else stays where
            // they are.
            if (player.method_37908().method_27983() != net.minecraft.class_1937.field_25179) continue;

            // If all 20 tries fail, the player goes to the centre column at Y 65.
            int tx = cx, tz = cz, ty = 65;

            for (int attempt = 0; attempt < 20; attempt++) {
                double angle = world.field_9229.method_43058() * 2 * Math.PI;
                // The distance is 4200 plus up to 600, so each try lands between 4200 and 4800
                // blocks from the centre, in a random direction.
                double dist = 4200.0 + world.field_9229.method_43058() * 600.0;

                int ax = (int) (cx + dist * Math.cos(angle));
                int az = (int) (cz + dist * Math.sin(angle));

                world.method_8497(ax >> 4, az >> 4);
                int ay = findSafeY(world, ax, az);

                class_2338 floorPos = new class_2338(ax, ay - 1, az);
                // A spot is accepted only when the block just below ay passes the fluid-state
                // method_15769 check and fails method_26215. The first spot that passes is used.
                if (world.method_8320(floorPos).method_26227().method_15769() && !world.method_8320(floorPos).method_26215()) {
                    tx = ax; tz = az; ty = ay;
                    break;
                }
            }
            // Adding 0.5 puts the player in the middle of the block, and the player's current
            // rotation is kept.
            player.method_14251(world, tx + 0.5, ty, tz + 0.5, player.method_36454(), player.method_36455());
        }
    }

    /**
     * Loads the chunk, then returns the field_13203 height-map Y for the column. Any result within
     * 5 of the world's minimum height is replaced by 65.
     */
    public static int findSafeY(class_3218 world, int tx, int tz) {
        world.method_8497(tx >> 4, tz >> 4);
        int safeY = world.method_8598(
                net.minecraft.class_2902.class_2903.field_13203,
                new class_2338(tx, 0, tz)
        ).method_10264();
        if (safeY <= world.method_31607() + 5) safeY = 65;
        return safeY;
    }

    /**
     * Halts the round but keeps the centre and the other round flags. The borders go through
     * CustomWorldBorder.stopBorders, while endShrinking resets them instead.
     */
    public static void stopShrinking(MinecraftServer server) {
        WorldBoundConfig.getInstance();
        WorldBoundState state = WorldBoundState.getInstance();
        state.isShrinkingActive = false;
        WorldBoundState.save();
        DimensionSyncSystem.reset();

        CustomWorldBorder.stopBorders(server);

        server.method_3760().method_43514(class_2561.method_43471("worldbound.border.stopped"), false);
    }

    /**
     * Resumes only when no round is active and no countdown is running, setting and saving the
     * flag before asking CustomWorldBorder to resume.
     */
    public static void continueShrinking(MinecraftServer server) {
        WorldBoundConfig.getInstance();
        WorldBoundState state = WorldBoundState.getInstance();

        if (state.isShrinkingActive || DimensionSyncSystem.isCountingDown()) {
            server.method_3760().method_43514(class_2561.method_43471("worldbound.command.already_active"), false);
            return;
        }

        state.isShrinkingActive = true;
        WorldBoundState.save();

        server.method_3760().method_43514(class_2561.method_43471("worldbound.border.resumed"), false);

        CustomWorldBorder.resumeBorders(server);
    }

    /**
     * Matches stopShrinking, including the same stopped message, except that the borders are reset
     * through CustomWorldBorder.resetBorders.
     */
    public static void endShrinking(MinecraftServer server) {
        WorldBoundConfig.getInstance();
        WorldBoundState state = WorldBoundState.getInstance();
        state.isShrinkingActive = false;
        WorldBoundState.save();
        DimensionSyncSystem.reset();

        server.method_3760().method_43514(class_2561.method_43471("worldbound.border.stopped"), false);

        CustomWorldBorder.resetBorders(server);
    }

    /**
     * Returns every scalar state field to its declared default, saves, and then resets
     * DimensionSyncSystem, EndBorderProtocol and the borders. triggeredDrops and triggeredWarnings
     * are not cleared here.
     */
    public static void resetAll(MinecraftServer server) {
        WorldBoundConfig.getInstance();
        WorldBoundState state = WorldBoundState.getInstance();
        state.isShrinkingActive = false;
        state.gameStarted = false;
        state.centerX = 0;
        state.centerZ = 0;
        state.netherLockMessageSent = false;

        state.endProtocolStarted = false;
        state.endProtocolFinished = false;

        state.savedCountdownTicks = -1;
        state.endBorderStarted = false;

        state.portalTriggered = false;
        state.endBorderRemainingTicks = -1;

        WorldBoundState.save();

        DimensionSyncSystem.reset();
        EndBorderProtocol.reset();

        CustomWorldBorder.resetBorders(server);
        server.method_3760().method_43514(class_2561.method_43471("worldbound.system.reset"), false);
    }

    // En yakın stronghold'u bulur ve portal çerçevesinin merkezini döndürür
    private static class_2338 findNearestPortalCenter(class_3218 world, class_2338 source) {
        WorldBound.LOGGER.info("[WorldBound] Stronghold aranıyor, kaynak: {}", source);

        try {
            // Looks up the stronghold entry in the structure registry; if there is no entry, the
            // search ends with the player's own position.
            net.minecraft.class_2378<net.minecraft.class_3195> registry =
                    world.method_30349().method_30530(net.minecraft.class_7924.field_41246);

            net.minecraft.class_6880<net.minecraft.class_3195> strongholdEntry =
                    registry.method_40264(net.minecraft.class_7058.field_37178).orElse(null);

            if (strongholdEntry == null) {
                WorldBound.LOGGER.error("[WorldBound] Stronghold registry kaydı bulunamadı!");
                return source;
            }

            // The first pass uses reflection over every public method of the chunk generator and
            // of the world. It picks methods whose name contains locate or find, or equals one of
            // two listed names, and that take at least four parameters.
            Object[] providers = {
                    world.method_14178().method_12129(),
                    world
            };

            for (Object provider : providers) {
                for (java.lang.reflect.Method method : provider.getClass().getMethods()) {
                    String name = method.getName();

                    if ((name.contains("locate") || name.contains("find") ||
                            name.equals("method_12108") || name.equals("method_16029")) && method.getParameterCount() >= 4) {

                        try {
                            method.setAccessible(true);
                            Class<?>[] paramTypes = method.getParameterTypes();
                            // Arguments are filled by parameter type: the world, a holder set with
                            // the stronghold, the source position, 500 for any int, and false for
                            // any boolean. Any other type is left null.
                            Object[] args = new Object[method.getParameterCount()];

                            for (int i = 0; i < args.length; i++) {
                                if (paramTypes[i].isAssignableFrom(class_3218.class)) {
                                    args[i] = world;
                                } else if (paramTypes[i].isAssignableFrom(net.minecraft.class_6885.class)) {
                                    args[i] = net.minecraft.class_6885.method_40246(strongholdEntry);
                                } else if (paramTypes[i].isAssignableFrom(class_2338.class)) {
                                    args[i] = source;
                                } else if (paramTypes[i] == int.class || paramTypes[i] == Integer.class) {
                                    args[i] = 500;
                                } else if (paramTypes[i] == boolean.class || paramTypes[i] == Boolean.class) {
                                    args[i] = false;
                                }
                            }

                            // An exception from one call is swallowed and the next method is
                            // tried. The first call that returns either a Pair whose first item is
                            // a position, or a bare position, decides the result.
                            Object result = method.invoke(provider, args);

                            if (result instanceof Pair<?, ?> pair) {
                                if (pair.getFirst() instanceof class_2338 pairPos) {
                                    return searchForPortalFrameCenter(world, pairPos);
                                }
                            } else if (result instanceof class_2338 resultPos) {
                                return searchForPortalFrameCenter(world, resultPos);
                            }

                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // If no reflective call produced a position, the generator's method_12103 is called
            // directly with the same arguments.
            Pair<class_2338, net.minecraft.class_6880<net.minecraft.class_3195>> standardResult =
                    world.method_14178().method_12129().method_12103(
                            world,
                            net.minecraft.class_6885.method_40246(strongholdEntry),
                            source,
                            500,
                            false
                    );

            if (standardResult != null && standardResult.getFirst() != null) {
                return searchForPortalFrameCenter(world, standardResult.getFirst());
            }

        } catch (Throwable t) {
            // Any Throwable, errors included, is logged here and falls through to using the
            // player's position.
            WorldBound.LOGGER.error("[WorldBound] Stronghold arama hatası: {}", t.getMessage());
        }

        WorldBound.LOGGER.warn("[WorldBound] Stronghold bulunamadı, oyuncu konumu kullanılıyor.");
        return source;
    }

    private static class_2338 searchForPortalFrameCenter(class_3218 world, class_2338 start) {
        // Scans a 201 by 201 square of columns around the start, from the minimum height up to at
        // most Y 80, with X as the outer loop, and takes the first field_10398 block it meets. For
        // example, with a minimum height of -64 that is 40,401 columns of 145 blocks each, all
        // read inside the executor task.
        int radius = 100;
        int minY = world.method_31607();
        int maxY = Math.min(world.method_31600(), 80);

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = minY; y <= maxY; y++) {
                    class_2338 pos = new class_2338(start.method_10263() + x, y, start.method_10260() + z);
                    if (world.method_8320(pos).method_27852(net.minecraft.class_2246.field_10398)) {
                        return calculateCenterFromFrame(world, pos);
                    }
                }
            }
        }
        // If no matching block is found, the located position itself is used.
        return start;
    }

    private static class_2338 calculateCenterFromFrame(class_3218 world, class_2338 frame) {
        // Averages X and Z over every field_10398 block within 6 blocks horizontally and 2
        // vertically of the seed, and keeps the seed's Y. Integer division truncates, so blocks at
        // X 10, 11 and 13 give 34 / 3 = 11.
        int sumX = 0, sumZ = 0, count = 0;
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                for (int y = -2; y <= 2; y++) {
                    class_2338 candidate = frame.method_10069(x, y, z);
                    if (world.method_8320(candidate).method_27852(net.minecraft.class_2246.field_10398)) {
                        sumX += candidate.method_10263();
                        sumZ += candidate.method_10260();
                        count++;
                    }
                }
            }
        }
        return count > 0 ? new class_2338(sumX / count, frame.method_10264(), sumZ / count) : frame;
    }

    /**
     * Splits the seconds into whole minutes and a remainder, then picks a key by which parts are
     * non-zero. For example, 150 gives min_sec with 2 and 30, 120 gives minutes with 2, 45 gives
     * seconds, and 0 falls into seconds with 0.
     */
    public static class_2561 formatTime(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        if (minutes > 0 && seconds > 0) {
            return class_2561.method_43469("worldbound.time.min_sec", minutes, seconds);
        } else if (minutes > 0) {
            return class_2561.method_43469("worldbound.time.minutes", minutes);
        } else {
            return class_2561.method_43469("worldbound.time.seconds", seconds);
        }
    }
}
