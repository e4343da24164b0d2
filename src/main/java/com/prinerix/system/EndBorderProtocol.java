/*
 * Runs the End stages of the game through several Fabric listeners that share the persisted
 * WorldBoundState flags and three static fields. A block use with item field_8449 on block
 * field_10398 schedules a check three ticks later. That check scans the overworld for a
 * field_10027 block near the clicked spot, and a hit marks the portal triggered and calls
 * BorderManager.endShrinking. Arrival positions in the End are recorded until the End border
 * starts. The first recorded player to move half a block sideways starts the End border shrinking
 * from 500 to 10 over five minutes. Death of any class_1510 entity resets the borders and marks
 * the protocol finished.
 */
package com.prinerix.system;

import com.prinerix.border.CustomWorldBorder;
import com.prinerix.config.WorldBoundState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1510;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5889;
import net.minecraft.server.MinecraftServer;

/**
 * العداد الداخلي يتم حفظه في WorldBoundState.
 */
public class EndBorderProtocol {

    // 500 بلوك → 10 بلوك
    public static final double DRAGON_SIZE_START = 500.0;
    /**
     * Final End border size, reached when the timed shrink from DRAGON_SIZE_START ends.
     */
    public static final double DRAGON_SIZE_FINAL = 10.0;
    /**
     * 5 × 60 × 1000 = 300000 ms, which is the same span as the 6000 ticks stored in
     * applyDragonBorder at 20 ticks per second.
     */
    private static final long DRAGON_SHRINK_MS = 5 * 60 * 1000L; // 5 دقائق

    /**
     * Keyed by player UUID and holding x, y, z on arrival; only x and z are read. The map is in
     * memory only, so it is empty after a restart.
     */
    private static final Map<UUID, double[]> playerEntryPos = new HashMap<>();

    public static void register() {
        // حد أولي عند تحميل النهاية
        ServerWorldEvents.LOAD.register((server, world) -> {
            // Runs for the End only. The border is set only while endBorderStarted is false, so a
            // persisted border shrink in progress is not overwritten on load.
            if (world.method_27983() != class_1937.field_25181) return;
            WorldBoundState state = WorldBoundState.getInstance();
            if (!state.endBorderStarted) {
                world.method_8621().method_11978(0.0, 0.0);
                world.method_8621().method_11969(2.9999984E7);
            }
        });

        // مراقبة تفعيل البوابة
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Every path returns the same field_5811 result, so this listener only records a
            // pending check and never changes how the use itself is handled.
            if (world.field_9236) return class_1269.field_5811;
            WorldBoundState state = WorldBoundState.getInstance();
            if (state.portalTriggered) return class_1269.field_5811;

            class_1799 held = player.method_5998(hand);
            if (held.method_7909() != class_1802.field_8449) return class_1269.field_5811;
            if (world.method_8320(hitResult.method_17777()).method_26204() != class_2246.field_10398) return class_1269.field_5811;

            // A later use overwrites any pending position and restarts the three-tick delay.
            pendingPortalPos = hitResult.method_17777();
            pendingPortalTicks = 3;
            return class_1269.field_5811;
        });

        // تسجيل موقع الدخول (Entry) عند الانتقال
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            // A player who enters the End again before the border starts gets their recorded
            // position replaced with the new arrival point.
            if (destination.method_27983() != class_1937.field_25181) return;
            WorldBoundState state = WorldBoundState.getInstance();
            if (state.endBorderStarted || state.endProtocolFinished) return;

            playerEntryPos.put(
                    player.method_5667(),
                    new double[]{player.method_23317(), player.method_23318(), player.method_23321()}
            );
        });

        // كشف موت التنين
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // The world is not checked to be the End; any such death in any server world resets
            // the borders and finishes the protocol.
            if (!(entity instanceof class_1510)) return;
            class_1937 world = entity.method_37908();
            if (!(world instanceof class_3218 endWorld)) return;

            CustomWorldBorder.resetBorders(endWorld.method_8503());

            WorldBoundState state = WorldBoundState.getInstance();
            state.endBorderStarted = false;
            state.endProtocolFinished = true;
            WorldBoundState.save();

            endWorld.method_8503().method_3760().method_43514(
                    class_2561.method_43471("worldbound.end.dragon_killed"), false
            );
        });

        // مؤقتات الـ tick
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Trace: a use sets the counter to 3, then three ticks give 2, 1 and 0, and at 0 it
            // becomes -1 and the scan runs. If the portal is already triggered, the listener
            // returns without decrementing.
            if (pendingPortalTicks > 0) {
                WorldBoundState state = WorldBoundState.getInstance();
                if (state.portalTriggered) return;
                pendingPortalTicks--;
                if (pendingPortalTicks == 0) {
                    pendingPortalTicks = -1;
                    checkPortalActivation(server);
                }
            }
        });

        // Fires once for every world each tick; the next line keeps only the End.
        ServerTickEvents.END_WORLD_TICK.register(endWorld -> {
            if (endWorld.method_27983() != class_1937.field_25181) return;

            WorldBoundState state = WorldBoundState.getInstance();

            // Counts down the persisted remaining ticks and saves on multiples of 20, only while
            // the End border is running.
            if (state.endBorderStarted && state.endBorderRemainingTicks > 0) {
                state.endBorderRemainingTicks--;
                if (state.endBorderRemainingTicks % 20 == 0) WorldBoundState.save();
            }

            // Movement is checked only while the End border waits to start; once it has started or
            // finished, this early return skips the check.
            if (state.endBorderStarted || state.endProtocolFinished || playerEntryPos.isEmpty()) return;

            for (class_3222 player : endWorld.method_18456()) {
                double[] entry = playerEntryPos.get(player.method_5667());
                if (entry == null) continue;

                // Only horizontal movement counts. Moving 0.3 in x and 0.4 in z gives 0.09 + 0.16
                // = 0.25, which reaches the 0.25 threshold (0.5 blocks squared) and starts the
                // border.
                double dx = player.method_23317() - entry[0];
                double dz = player.method_23321() - entry[2];
                // مربع المسافة الأفقية منذ الدخول
                if (dx * dx + dz * dz >= 0.25) {
                    // All entries are cleared and the loop exits, so one player's movement starts
                    // the border for everyone. endBorderStarted then blocks further checks.
                    playerEntryPos.clear();
                    applyDragonBorder(endWorld);
                    return;
                }
            }
        });
    }

    private static class_2338 pendingPortalPos = null;
    /**
     * -1 means no scan is pending; positive values are ticks left before checkPortalActivation
     * runs.
     */
    private static int pendingPortalTicks = -1;

    /**
     * Scans 81 positions in the overworld, dx and dz from -4 to 4 at the clicked block's Y. This
     * happens whatever world the click came from. The first field_10027 found triggers everything
     * once, and no hit just drops the pending position.
     */
    private static void checkPortalActivation(MinecraftServer server) {
        if (pendingPortalPos == null) return;
        WorldBoundState state = WorldBoundState.getInstance();
        if (state.portalTriggered) return;

        class_3218 overworld = server.method_3847(class_1937.field_25179);
        // With no overworld the pending position is dropped, so the scan is not retried.
        if (overworld == null) { pendingPortalPos = null; return; }

        int y = pendingPortalPos.method_10264();
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                if (overworld.method_8320(new class_2338(
                        pendingPortalPos.method_10263() + dx, y, pendingPortalPos.method_10260() + dz
                )).method_26204() == class_2246.field_10027) {
                    state.portalTriggered = true;
                    WorldBoundState.save();
                    pendingPortalPos = null;
                    com.prinerix.manager.BorderManager.endShrinking(server);
                    server.method_3760().method_43514(class_2561.method_43471("worldbound.end.portal_opened"), false);
                    return;
                }
            }
        pendingPortalPos = null;
    }

    /**
     * The ticks counter is saved before the border is changed. The border is centered at 0,0,
     * given the two settings 5.0 and 0.5, and set to 500. It is then handed to safeInterpolateSize
     * for the 300000 ms shrink to 10. A class_5889 packet built from the border goes to each
     * player now in the End. The chat notice goes to every player on the server.
     */
    private static void applyDragonBorder(class_3218 endWorld) {
        WorldBoundState state = WorldBoundState.getInstance();
        state.endBorderStarted = true;
        // 6000 ticks at 20 ticks per second is 300 seconds, which matches DRAGON_SHRINK_MS.
        state.endBorderRemainingTicks = 6000;
        WorldBoundState.save();

        var border = endWorld.method_8621();
        border.method_11978(0.0, 0.0);

        border.method_11981(5.0);
        border.method_11955(0.5);

        border.method_11969(DRAGON_SIZE_START);
        border.method_11978(0.0, 0.0);

        CustomWorldBorder.safeInterpolateSize(border, DRAGON_SIZE_START, DRAGON_SIZE_FINAL, DRAGON_SHRINK_MS);

        class_5889 packet = new class_5889(border);

        for (class_3222 p : endWorld.method_18456()) p.field_13987.method_14364(packet);

        endWorld.method_8503().method_3760().method_43514(
                class_2561.method_43471("worldbound.end.border_active"), false
        );
    }

    /**
     * endProtocolFinished is not touched. If it is set, entry tracking and the End border stay off
     * after this reset.
     */
    public static void reset() {
        WorldBoundState state = WorldBoundState.getInstance();
        state.portalTriggered = false;
        state.endBorderStarted = false;
        state.endBorderRemainingTicks = -1;
        WorldBoundState.save();
        pendingPortalPos = null;
        pendingPortalTicks = -1;
        playerEntryPos.clear();
    }
}
