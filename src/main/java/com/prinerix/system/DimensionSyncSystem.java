/*
 * Counts down a pending shrink, then watches border sizes while shrinking runs, all from one
 * end-of-server-tick listener. The countdown lives in a static field and is copied into
 * WorldBoundState.savedCountdownTicks. At zero it sets isShrinkingActive and calls
 * CustomWorldBorder.beginShrinking. After that, each tick holds the Nether border at NETHER_MIN
 * and sends each overworld size warning once, at 5000, 1000 and 100. Thresholds already announced
 * are kept in the persisted triggeredWarnings set. startCountdown arms the sequence, and reset
 * clears the warnings and the static fields.
 */
package com.prinerix.system;

import com.prinerix.border.CustomWorldBorder;
import com.prinerix.config.WorldBoundState;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.server.MinecraftServer;

/**
 * Dimension Sync System - Manages warnings and Nether border lock.
 * Also handles pending shrink countdown with player warnings.
 */
public class DimensionSyncSystem {
    /**
     * In-memory guard for the Nether lock message; the message goes out only while both this and
     * the persisted state.netherLockMessageSent are false.
     */
    private static boolean netherLockTriggered = false;
    
    // Pending shrink countdown in ticks (-1 = inactive)
    private static int shrinkCountdown = -1;
    
    /**
     * Start the shrink countdown.
     * @param ticks Number of ticks to count down
     */
    public static void startCountdown(int ticks) {
        // A value of 0 makes the next tick start shrinking at once; a negative value is stored but
        // never counted, because the tick handler only acts on values above 0 or equal to 0.
        shrinkCountdown = ticks;
        // Persist the countdown
        WorldBoundState state = WorldBoundState.getInstance();
        state.savedCountdownTicks = ticks;
        WorldBoundState.save();
    }
    
    /**
     * Check if countdown is active.
     */
    public static boolean isCountingDown() {
        // Also true at 0, which is the tick before shrinking begins.
        return shrinkCountdown >= 0;
    }
    
    public static void register() {
        // The countdown branches return early, so the shrinking checks never run on a tick that
        // counted down or started shrinking.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            WorldBoundState state = WorldBoundState.getInstance();
            
            // Handle pending shrink countdown
            if (shrinkCountdown > 0) {
                // The counter is decremented before the warnings are checked. With
                // startCountdown(1300), the one-minute warning fires after 100 ticks; with
                // startCountdown(1200) the first tick makes it 1199, so that warning never fires.
                shrinkCountdown--;
                // Keep persisted value in sync
                state.savedCountdownTicks = shrinkCountdown;
                // The state field tracks the counter every tick, but it is written to disk only
                // when the counter is a multiple of 20, such as 1280, 1260 and so on.
                if (shrinkCountdown % 20 == 0) WorldBoundState.save();
                
                // Warning at 1 minute remaining (1200 ticks)
                if (shrinkCountdown == 1200) {
                    server.method_3760().method_43514(class_2561.method_43471("worldbound.border.warn1min"), false);
                }
                
                // Warning at 30 seconds remaining (600 ticks)
                if (shrinkCountdown == 600) {
                    server.method_3760().method_43514(class_2561.method_43471("worldbound.border.warn30sec"), false);
                }
                // The tick that brings the counter from 1 to 0 returns here, so shrinking starts
                // on the following tick.
                return;
            }
            
            // Start shrinking when countdown reaches 0
            if (shrinkCountdown == 0) {
                // The pending countdown is cleared and the active flag is set, both saved, before
                // beginShrinking runs.
                shrinkCountdown = -1;
                state.savedCountdownTicks = -1;
                state.isShrinkingActive = true;
                WorldBoundState.save();
                
                server.method_3760().method_43514(class_2561.method_43471("worldbound.border.shrinking"), false);
                CustomWorldBorder.beginShrinking(server);
                return;
            }
            
            // Before shrinking starts, neither the Nether lock nor the warnings are checked.
            if (!state.isShrinkingActive) return;
            
            class_3218 overworld = server.method_3847(class_1937.field_25179);
            class_3218 nether = server.method_3847(class_1937.field_25180);
            
            // A missing overworld also skips the Nether lock for this tick.
            if (overworld == null) return;
            
            double owSize = overworld.method_8621().method_11965();
            
            // Nether Lock Rule: hold the Nether border at 16 once it reaches that size
            if (nether != null) {
                class_2784 netherBorder = nether.method_8621();
                // While the Nether border is at or below NETHER_MIN, its size is set back to
                // NETHER_MIN on every tick, not only the first.
                if (netherBorder.method_11965() <= CustomWorldBorder.NETHER_MIN) {
                    netherBorder.method_11969(CustomWorldBorder.NETHER_MIN);
                    if (!netherLockTriggered && !state.netherLockMessageSent) {
                        netherLockTriggered = true;
                        state.netherLockMessageSent = true;
                        WorldBoundState.save();
                        server.method_3760().method_43514(class_2561.method_43471("worldbound.border.nether_locked"), false);
                    }
                }
            }
            
            // OW Checks with warnings
            checkWarning(server, owSize, 5000, class_2561.method_43471("worldbound.border.warn5000"));
            // Each threshold is checked on its own. If the size falls from 6000 to 900 within one
            // tick, the 5000 and 1000 messages both go out on that tick, in that order.
            checkWarning(server, owSize, 1000, class_2561.method_43471("worldbound.border.warn1000"));
            
            // Handled inline rather than through checkWarning because it also sends titles, but it
            // is recorded in the same triggeredWarnings set.
            if (owSize <= 100 && !state.triggeredWarnings.contains(100)) {
                state.triggeredWarnings.add(100);
                WorldBoundState.save();
                server.method_3760().method_43514(class_2561.method_43471("worldbound.border.warn100"), false);
                
                // Title screen warning for 100 blocks
                for (class_3222 player : server.method_3760().method_14571()) {
                    // Sent to each player online at the moment the warning fires; players who join
                    // later get only what is in chat history.
                    sendTitle(player, class_2561.method_43471("worldbound.border.warn100.title"), class_2561.method_43471("worldbound.border.warn100.subtitle"));
                }
            }
        });
    }
    
    /**
     * The threshold is added and saved before the broadcast, so later ticks below the same size
     * never send it again.
     */
    private static void checkWarning(MinecraftServer server, double owSize, int threshold, class_2561 message) {
        if (owSize <= threshold && !WorldBoundState.getInstance().triggeredWarnings.contains(threshold)) {
            WorldBoundState.getInstance().triggeredWarnings.add(threshold);
            WorldBoundState.save();
            server.method_3760().method_43514(message, false);
        }
    }
    
    /**
     * Send title and subtitle to player.
     */
    private static void sendTitle(class_3222 player, class_2561 title, class_2561 subtitle) {
        // Any Throwable falls back to a chat line carrying only the title. If the first packet was
        // sent before the failure, the player sees both the title and the chat line.
        try {
            player.field_13987.method_14364(new class_5904(title));
            player.field_13987.method_14364(new class_5903(subtitle));
        } catch (Throwable t) {
            // Title packets failed, fall back to chat
            player.method_7353(title, false);
        }
    }
    
    /**
     * The warnings set is cleared in memory without calling save. savedCountdownTicks,
     * isShrinkingActive and netherLockMessageSent are left as they are.
     */
    public static void reset() {
        WorldBoundState.getInstance().triggeredWarnings.clear();
        netherLockTriggered = false;
        shrinkCountdown = -1;
    }
}
