/*
 * Places one stocked chest the first time a size read each tick from the field_25179 level drops
 * to or below each of 6000, 3000 and 1000, but only while the shared state's isShrinkingActive is
 * set. Each threshold value is stored in WorldBoundState.triggeredDrops and saved before its chest
 * is placed, so every threshold fires at most once until the set is cleared. The chest spot is
 * sampled around the stored centre, then every player is sent the phase key and the coordinates.
 */
package com.prinerix.events;

import com.prinerix.config.WorldBoundState;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_3218;

public class SupplyDropManager {
    /**
     * THRESHOLDS is paired by index with TIERS, so the two arrays must keep the same length. They
     * are checked in array order, so a size that jumps past several at once, say 900, places all
     * three chests in one tick, early tier first.
     */
    private static final int[] THRESHOLDS = {6000, 3000, 1000};
    private static final int[] TIERS = {1, 2, 3};

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            // The handler runs for every loaded world, and this check limits the work to the
            // field_25179 level.
            if (world.method_27983() != net.minecraft.class_1937.field_25179) return;

            WorldBoundState state = WorldBoundState.getInstance();
            if (!state.isShrinkingActive) return;

            double size = world.method_8621().method_11965();

            for (int i = 0; i < THRESHOLDS.length; i++) {
                checkAndDrop(world, size, THRESHOLDS[i], TIERS[i]);
            }
        });
    }

    private static void checkAndDrop(class_3218 world, double currentSize, int threshold, int tier) {
        // The threshold is marked and saved before the chest is placed, so an exception while
        // placing it still leaves that threshold used and it is not retried.
        if (currentSize <= threshold && !WorldBoundState.getInstance().triggeredDrops.contains(threshold)) {
            WorldBoundState.getInstance().triggeredDrops.add(threshold);
            WorldBoundState.save();

            class_2338 dropPos = spawnFilledChest(world, tier);

            // Tier 1 maps to the early key, tier 2 to mid, and any other value to late.
            String phaseKey = tier == 1 ? "worldbound.supply.phase.early"
                    : tier == 2 ? "worldbound.supply.phase.mid"
                    : "worldbound.supply.phase.late";

            world.method_8503().method_3760().method_43514(
                    class_2561.method_43469("worldbound.supply.drop",
                            class_2561.method_43471(phaseKey),
                            dropPos.method_10263(), dropPos.method_10264(), dropPos.method_10260()),
                    false
            );
        }
    }

    private static class_2338 spawnFilledChest(class_3218 world, int tier) {
        WorldBoundState state = WorldBoundState.getInstance();
        double halfBorder = world.method_8621().method_11965() / 2.0;
        // The sampling radius is half the size minus a 100-block margin, clamped to the range 10
        // to 1500. For example, a size of 3000 gives 1400, a size of 150 gives -25, which is
        // raised to 10, and a size of 6000 gives 2900, which is capped at 1500.
        int maxOffset = (int) Math.min(1500.0, Math.max(10.0, halfBorder - 100.0));

        // This makes up to 15 random tries inside a disc around the stored centre. The distance is
        // uniform in radius, so the points crowd toward the middle.
        for (int attempt = 0; attempt < 15; attempt++) {
            double angle = world.field_9229.method_43058() * 2 * Math.PI;
            double dist = world.field_9229.method_43058() * maxOffset;
            int x = (int) (state.centerX + dist * Math.cos(angle));
            int z = (int) (state.centerZ + dist * Math.sin(angle));

            // Loads the chunk that holds the point (block coordinate shifted right by 4) before
            // the height query runs.
            world.method_8497(x >> 4, z >> 4);

            class_2338 top = world.method_8598(
                    net.minecraft.class_2902.class_2903.field_13202,
                    new class_2338(x, 0, z)
            );

            // A point is rejected when its top height is within 5 of the world's minimum height,
            // and another point is tried.
            if (top.method_10264() > world.method_31607() + 5) {
                class_2338 chestPos = new class_2338(top.method_10263(), top.method_10264(), top.method_10260());
                world.method_8501(chestPos, net.minecraft.class_2246.field_10034.method_9564());

                // The slots are filled only if the block entity there is the expected chest type;
                // otherwise the position is still returned and announced.
                if (world.method_8321(chestPos) instanceof class_2595 chest) {
                    fillChest(chest, tier);
                }
                return chestPos;
            }
        }

        // After 15 rejected tries, the chest goes on the centre column with no height check.
        world.method_8497(state.centerX >> 4, state.centerZ >> 4);
        class_2338 fallback = world.method_8598(
                net.minecraft.class_2902.class_2903.field_13202,
                new class_2338(state.centerX, 0, state.centerZ)
        );
        world.method_8501(fallback, net.minecraft.class_2246.field_10034.method_9564());
        if (world.method_8321(fallback) instanceof class_2595 chest) fillChest(chest, tier);
        return fallback;
    }

    /**
     * Writes fixed stacks into the first five or six slots, replacing whatever is already there.
     * Any tier other than 1 or 2 gets the third set.
     */
    private static void fillChest(class_2595 chest, int tier) {
        if (tier == 1) {
            chest.method_5447(0, new class_1799(class_1802.field_8528, 1));
            chest.method_5447(1, new class_1799(class_1802.field_8577, 1));
            chest.method_5447(2, new class_1799(class_1802.field_8229, 6));
            chest.method_5447(3, new class_1799(class_1802.field_8107, 16));
            chest.method_5447(4, new class_1799(class_1802.field_8620, 4));
        } else if (tier == 2) {
            chest.method_5447(0, new class_1799(class_1802.field_8371, 1));
            chest.method_5447(1, new class_1799(class_1802.field_8523, 1));
            chest.method_5447(2, new class_1799(class_1802.field_8660, 1));
            chest.method_5447(3, new class_1799(class_1802.field_8176, 8));
            chest.method_5447(4, new class_1799(class_1802.field_8634, 3));
            chest.method_5447(5, new class_1799(class_1802.field_8281, 4));
        } else {
            chest.method_5447(0, new class_1799(class_1802.field_8802, 1));
            chest.method_5447(1, new class_1799(class_1802.field_8058, 1));
            chest.method_5447(2, new class_1799(class_1802.field_8176, 12));
            chest.method_5447(3, new class_1799(class_1802.field_8634, 4));
            chest.method_5447(4, new class_1799(class_1802.field_8281, 16));
            chest.method_5447(5, new class_1799(class_1802.field_8626, 4));
        }
    }

    /**
     * Clears only the drop thresholds and does not save, so the empty set reaches disk on the next
     * save call.
     */
    public static void reset() {
        WorldBoundState.getInstance().triggeredDrops.clear();
    }
}
