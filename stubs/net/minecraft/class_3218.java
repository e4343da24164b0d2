// Stand-in for Minecraft's ServerWorld (intermediary class_3218), not the real game: flat terrain and one stronghold.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_3215 chunkManager = new class_3215();
    private final class_5455 registryManager = new class_5455();
    private class_2338 stronghold;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) {
        super(server, key, seed);
        if (key == field_25179) {
            class_5819 random = new class_5819(seed);
            double angle = random.method_43058() * 2 * Math.PI;
            double distance = 1280 + random.method_43058() * 1536;
            placeStronghold(new class_2338((int) (distance * Math.cos(angle)), 30, (int) (distance * Math.sin(angle))));
        }
    }

    /** host: moves the stronghold: its portal room, 12 END_PORTAL_FRAME blocks around a 3x3 of air, centred at pos */
    public void placeStronghold(class_2338 pos) {
        if (stronghold != null) portalRoom(stronghold, class_2246.STONE, class_2246.STONE);
        stronghold = pos;
        portalRoom(pos, class_2246.field_10398, class_2246.AIR);
    }

    private void portalRoom(class_2338 center, class_2248 frame, class_2248 inside) {
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                boolean ring = Math.abs(dx) == 2 ^ Math.abs(dz) == 2;
                if (ring || Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                    method_8501(center.method_10069(dx, 0, dz), (ring ? frame : inside).method_9564());
                }
            }
        }
    }

    /** host: where the stronghold starts */
    public class_2338 getStronghold() {
        return stronghold;
    }

    /** getPlayers */
    public List<class_3222> method_18456() {
        return server.method_3760().method_14571().stream().filter(p -> p.method_37908() == this).toList();
    }

    /** getChunk: there is nothing to load */
    public void method_8497(int chunkX, int chunkZ) {
    }

    /** getTopPosition: just above the highest non-air block of the column */
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        int y = method_31600();
        while (y > method_31607() && method_8320(new class_2338(pos.method_10263(), y - 1, pos.method_10260())).method_26215()) y--;
        return new class_2338(pos.method_10263(), y, pos.method_10260());
    }

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    /** setBlockState: a chest gets its block entity */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        if (state.method_27852(class_2246.field_10034)) blockEntities.put(pos, new class_2595());
        else blockEntities.remove(pos);
        return true;
    }

    /** getBlockEntity */
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** getRegistryManager */
    public class_5455 method_30349() {
        return registryManager;
    }

    /** getChunkManager */
    public class_3215 method_14178() {
        return chunkManager;
    }
}
