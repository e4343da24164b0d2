package com.prinerix.border;

import com.prinerix.system.EndBorderProtocol;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * CustomWorldBorder — separate borders per dimension
 *
 * 1. OVERWORLD border:
 *    Starts at 10000x10000, shrinks to 5x5
 *
 * 2. NETHER border:
 *    Starts at 1250x1250 (Overworld divided by 8, center divided by 8),
 *    shrinks to 16x16
 *
 * 3. END border:
 *    Resumed from saved ticks, shrinking from 500x500 to 10x10
 */
public class CustomWorldBorder {

    // Overworld
    public static final double OVERWORLD_START = 10000.0;
    /**
     * Also the threshold resumeBorders uses to decide whether any shrink remains.
     */
    public static final double OVERWORLD_END   = 5.0;
    public static final long SHRINK_TIME_MS    = 5_400_000L; // 90 minutes

    // Nether (start = Overworld / 8, end = 16)
    public static final double NETHER_START = 1250.0;
    /**
     * Also the floor for the Nether target computed in resumeBorders.
     */
    public static final double NETHER_MIN   = 16.0;

    /**
     * Called when the shrinking event begins.
     * Sets both borders to their start sizes and interpolates to their minimums.
     */
    public static void startBorders(MinecraftServer server, int cx, int cz) {
        com.prinerix.config.WorldBoundConfig config = com.prinerix.config.WorldBoundConfig.getInstance();
        // The 1000L forces long arithmetic. For example, 5400 s becomes 5_400_000 ms.
        long shrinkMs = config.shrinkDurationSeconds * 1000L;

        // Overworld
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        if (overworld != null) {
            net.minecraft.class_2784 b = overworld.method_8621();
            // The center and damage settings come first, then the size is set to the start value
            // so the interpolation begins from a known width.
            b.method_11978(cx, cz);
            b.method_11955(1.0);
            b.method_11981(5.0);
            b.method_11969(OVERWORLD_START);
            safeInterpolateSize(b, OVERWORLD_START, OVERWORLD_END, shrinkMs);
        }

        // Nether (coordinates divided by 8)
        class_3218 nether = server.method_3847(class_1937.field_25180);
        if (nether != null) {
            net.minecraft.class_2784 b = nether.method_8621();
            // Nether coordinates are 1/8 of the Overworld's. A center of (800, -400) becomes (100,
            // -50). Both borders share shrinkMs, so they reach their minimums together.
            b.method_11978(cx / 8.0, cz / 8.0);
            b.method_11955(1.0);
            b.method_11981(5.0);
            b.method_11969(NETHER_START);
            safeInterpolateSize(b, NETHER_START, NETHER_MIN, shrinkMs);
        }
    }

    /**
     * Starts the actual shrinking (after delay).
     */
    public static void beginShrinking(MinecraftServer server) {
        // The borders are not re-centred here. The interpolation restarts from the full start
        // sizes whatever the current widths are.
        com.prinerix.config.WorldBoundConfig config = com.prinerix.config.WorldBoundConfig.getInstance();
        long shrinkMs = config.shrinkDurationSeconds * 1000L;

        // Overworld
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        if (overworld != null) {
            net.minecraft.class_2784 b = overworld.method_8621();
            safeInterpolateSize(b, OVERWORLD_START, OVERWORLD_END, shrinkMs);
        }

        // Nether
        class_3218 nether = server.method_3847(class_1937.field_25180);
        if (nether != null) {
            net.minecraft.class_2784 b = nether.method_8621();
            safeInterpolateSize(b, NETHER_START, NETHER_MIN, shrinkMs);
        }
    }

    /**
     * Freezes the Overworld and Nether borders at their current size.
     */
    public static void stopBorders(MinecraftServer server) {
        class_3218 ow = server.method_3847(class_1937.field_25179);
        if (ow != null) { var b = ow.method_8621(); b.method_11969(b.method_11965()); }

        class_3218 nether = server.method_3847(class_1937.field_25180);
        if (nether != null) { var b = nether.method_8621(); b.method_11969(b.method_11965()); }
    }

    /**
     * Resumes border shrink from frozen state to the target minimums,
     * calculating the remaining duration from the current Overworld size.
     */
    public static void resumeBorders(MinecraftServer server) {
        com.prinerix.config.WorldBoundConfig config = com.prinerix.config.WorldBoundConfig.getInstance();
        long totalMs = config.shrinkDurationSeconds * 1000L;

        long remaining = 0;
        
        class_3218 ow = server.method_3847(class_1937.field_25179);
        if (ow != null) {
            net.minecraft.class_2784 b = ow.method_8621();
            double size = b.method_11965();
            // At 5 or below, or without an Overworld, remaining stays 0 and the Nether below is
            // left untouched.
            if (size > OVERWORLD_END) {
                // Calculate how far along the shrink we were
                double fraction = (size - OVERWORLD_END) / (OVERWORLD_START - OVERWORLD_END);
                remaining = (long)(fraction * totalMs);
                safeInterpolateSize(b, size, OVERWORLD_END, remaining);
            }
        }

        class_3218 nether = server.method_3847(class_1937.field_25180);
        if (nether != null && remaining > 0) {
            net.minecraft.class_2784 b = nether.method_8621();
            // The Nether width is derived from the Overworld's current width, not from its own,
            // and floored at 16. For example, 5002.5/8 ≈ 625.3.
            double overworldSize = ow != null ? ow.method_8621().method_11965() : OVERWORLD_START;
            double netherTarget = Math.max(overworldSize / 8.0, NETHER_MIN);
            b.method_11969(netherTarget); // Jump to correct size
            // Already at 16, so there is nothing left to animate.
            if (netherTarget > NETHER_MIN) {
                safeInterpolateSize(b, netherTarget, NETHER_MIN, remaining);
            }
        }
    }

    /**
     * Resumes End border shrink from saved remaining ticks.
     */
    public static void resumeEndBorder(MinecraftServer server) {
        class_3218 endWorld = server.method_3847(class_1937.field_25181);
        if (endWorld != null) {
            net.minecraft.class_2784 b = endWorld.method_8621();
            int remainingTicks = com.prinerix.config.WorldBoundState.getInstance().endBorderRemainingTicks;
            
            if (remainingTicks > 0) {
                double startSize = EndBorderProtocol.DRAGON_SIZE_START;
                double endSize = EndBorderProtocol.DRAGON_SIZE_FINAL;
                // The formula assumes a full End shrink lasts 6000 ticks (300 s at 20 ticks per
                // second).
                long totalTicks = 6000;
                
                // Linear size based on remaining ticks:
                // border width at tick T = endSize + (startSize - endSize) * (T / totalTicks)
                double currentSize = endSize + (startSize - endSize) * ((double)remainingTicks / totalTicks);
                
                b.method_11978(0, 0);
                b.method_11969(currentSize);
                
                // 50 ms per tick
                long remainingMs = remainingTicks * 50L;
                safeInterpolateSize(b, currentSize, endSize, remainingMs);
            } else if (remainingTicks == 0) {
                b.method_11978(0, 0);
                b.method_11969(EndBorderProtocol.DRAGON_SIZE_FINAL);
            }
        }
    }

    /**
     * Resets all borders to vanilla max.
     */
    public static void resetBorders(MinecraftServer server) {
        class_3218 ow = server.method_3847(class_1937.field_25179);
        if (ow != null) {
            ow.method_8621().method_11978(0, 0);
            // Each border grows from its current width over 1000 ms after being re-centred at
            // (0,0).
            safeInterpolateSize(ow.method_8621(), ow.method_8621().method_11965(), 29999984, 1000);
        }
        class_3218 nether = server.method_3847(class_1937.field_25180);
        if (nether != null) {
            nether.method_8621().method_11978(0, 0);
            safeInterpolateSize(nether.method_8621(), nether.method_8621().method_11965(), 29999984, 1000);
        }
        class_3218 end = server.method_3847(class_1937.field_25181);
        if (end != null) {
            end.method_8621().method_11978(0, 0);
            safeInterpolateSize(end.method_8621(), end.method_8621().method_11965(), 29999984, 1000);
        }
    }

    /**
     * Sets a world's border center and damage settings (End is skipped).
     */
    public static void initializeBorders(class_3218 world, int cx, int cz) {
        // The End is skipped; resumeEndBorder and the startup handler center it at (0,0)
        // themselves.
        if (world.method_27983() == net.minecraft.class_1937.field_25181) return;
        
        net.minecraft.class_2784 b = world.method_8621();
        // Worlds other than the Overworld and Nether fall through unchanged.
        if (world.method_27983() == net.minecraft.class_1937.field_25179) {
            // Size is left untouched here so resumeBorders() can animate it
            b.method_11978(cx, cz);
            b.method_11955(1.0);
            b.method_11981(5.0);
        } else if (world.method_27983() == net.minecraft.class_1937.field_25180) {
            b.method_11978(cx / 8.0, cz / 8.0);
            b.method_11955(1.0);
            b.method_11981(5.0);
        }
    }

    /**
     * Tries the direct call first, then a reflective search, and returns after the first call that
     * succeeds. If every path fails, the border is set to start so it at least holds that size.
     */
    public static void safeInterpolateSize(net.minecraft.class_2784 b, double start, double end, long ms) {
        com.prinerix.WorldBound.LOGGER.info("[WorldBound] Border interpolation: {} -> {} over {}s",
            start, end, ms / 1000.0);

        // Standard signature (double, double, long)
        try {
            // Catching Throwable also covers linkage errors, such as the method being absent at
            // runtime.
            b.method_11957(start, end, ms);
            com.prinerix.WorldBound.LOGGER.info("[WorldBound] interpolateSize OK (standard)");
            return;
        } catch (Throwable t1) {
            com.prinerix.WorldBound.LOGGER.warn("[WorldBound] Standard interpolateSize failed, trying reflection...");
        }

        // Reflection — scan public methods for a 3-arg (numeric, numeric, long/int) variant
        try {
            for (java.lang.reflect.Method m : net.minecraft.class_2784.class.getMethods()) {
                String name = m.getName();
                // Look for methods whose name contains "interpolate", "lerp", or "method_11957"
                boolean nameMatch = name.contains("interpolate") || name.contains("lerp") || name.contains("method_11957");
                // getMethods returns methods in no fixed order, so if several names match,
                // whichever comes first is used.
                if (nameMatch && m.getParameterCount() == 3) {
                    Class<?>[] params = m.getParameterTypes();
                    boolean match = (params[0] == double.class || params[0] == float.class) &&
                                    (params[1] == double.class || params[1] == float.class) &&
                                    (params[2] == long.class   || params[2] == int.class);
                    if (match) {
                        m.setAccessible(true);
                        Object p0 = params[0] == float.class ? (double)(float)start : start;
                        Object p1 = params[1] == float.class ? (double)(float)end   : end;
                        Object p2 = params[2] == int.class   ? (long)(int)ms        : ms;
                        m.invoke(b, p0, p1, p2);
                        com.prinerix.WorldBound.LOGGER.info("[WorldBound] Reflection interpolateSize OK: {}", name);
                        return;
                    }
                }
                // Also check 2-arg fallback: (double/float, long/int) — applies TO-target only
                if (nameMatch && m.getParameterCount() == 2) {
                    Class<?>[] params = m.getParameterTypes();
                    boolean match = (params[0] == double.class || params[0] == float.class) &&
                                    (params[1] == long.class   || params[1] == int.class);
                    if (match) {
                        // First apply current size directly
                        b.method_11969(start);
                        m.setAccessible(true);
                        Object p0 = params[0] == float.class ? (double)(float)end : end;
                        Object p2 = params[1] == int.class   ? (long)(int)ms      : ms;
                        m.invoke(b, p0, p2);
                        com.prinerix.WorldBound.LOGGER.info("[WorldBound] Reflection 2-arg interpolateSize OK: {}", name);
                        return;
                    }
                }
            }
            // Final fallback: just freeze at start size so game is not broken
            b.method_11969(start);
            com.prinerix.WorldBound.LOGGER.error("[WorldBound] All reflection attempts failed. Border frozen at {}", start);
        } catch (Exception e) {
            b.method_11969(start);
            com.prinerix.WorldBound.LOGGER.error("[WorldBound] Reflection exception: {}", e.getMessage());
        }
    }
}
