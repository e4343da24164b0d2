package com.prinerix.system;

import com.prinerix.config.WorldBoundState;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * While shrinking is active, a player who changes dimension and lands outside
 * the destination border is moved to the surface at the configured center.
 */
public class AntiDeathTeleporter {

    public static void register() {
        
        // This runs after the player is already in the destination, so the position tested is
        // where they arrived.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            WorldBoundState state = WorldBoundState.getInstance();
            
            if (!state.isShrinkingActive) {
                return;
            }
            
            class_2784 border = destination.method_8621();
            class_2338 playerPos = player.method_24515();
            
            // Only the destination's border is tested. Players who arrive inside it are left where
            // they are.
            if (!border.method_11952(playerPos)) {
                teleportToSafety(player, destination, state.centerX, state.centerZ);
            }
        });
    }
    
    /**
     * Teleport player to safe surface location at the configured center.
     */
    private static void teleportToSafety(class_3222 player, 
            class_3218 world, int cx, int cz) {
        
        int targetCx = cx;
        int targetCz = cz;
        
        // Apply nether coordinate conversion
        if (world.method_27983() == class_1937.field_25180) {
            // Integer division truncates toward zero, so a center of -20 maps to -2, not -3.
            targetCx = cx / 8;
            targetCz = cz / 8;
        }
        
        final int finalCx = targetCx;
        final int finalCz = targetCz;
        
        world.method_8503().execute(() -> {
            class_2338 safePos = world.method_8598(
                class_2902.class_2903.field_13197,
                new class_2338(finalCx, 0, finalCz)
            );
            // The Nether's top block is its bedrock roof: scan below it instead
            double safeY = world.method_27983() == class_1937.field_25180
                    ? com.prinerix.WorldBound.findSafeYNether(world, finalCx, finalCz) : safePos.method_10264() + 1;
            
            // Adding 0.5 puts the player in the middle of the block. Yaw and pitch are kept as
            // they were.
            player.method_14251(world, safePos.method_10263() + 0.5, safeY, safePos.method_10260() + 0.5, 
                    player.method_36454(), player.method_36455());
            
            // The message is sent only after the teleport, from inside the same task.
            player.method_7353(class_2561.method_43471("worldbound.teleporter.saved"), false);
        });
    }
}
