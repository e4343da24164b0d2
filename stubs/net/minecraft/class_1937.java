// Stand-in for Minecraft's World (intermediary class_1937), not the real game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("minecraft:overworld");
    public static final class_5321<class_1937> field_25180 = new class_5321<>("minecraft:the_nether");
    public static final class_5321<class_1937> field_25181 = new class_5321<>("minecraft:the_end");

    /** random */
    public final class_5819 field_9229;
    /** isClient */
    public final boolean field_9236 = false;
    protected final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final class_2784 border = new class_2784();
    /** Blocks that were set; every other position is stone below y=64 and air from 64 up. */
    protected final Map<class_2338, class_2680> blocks = new HashMap<>();

    protected class_1937(MinecraftServer server, class_5321<class_1937> key, long seed) {
        this.server = server;
        this.key = key;
        this.field_9229 = new class_5819(seed);
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** getWorldBorder */
    public class_2784 method_8621() {
        return border;
    }

    /** getBlockState */
    public class_2680 method_8320(class_2338 pos) {
        // Unset positions get stone below y 64 even beneath the build limit, while Minecraft
        // returns void air outside the world's height range.
        class_2680 state = blocks.get(pos);
        if (state != null) return state;
        return (pos.method_10264() < 64 ? class_2246.STONE : class_2246.AIR).method_9564();
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }
}
