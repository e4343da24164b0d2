// Stand-in for Minecraft's ChunkGenerator (intermediary class_2794), not the real game.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

public class class_2794 {
    /** locateStructure: the world's stronghold if it is among the entries and within the radius (in chunks) */
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> entries,
            class_2338 center, int radius, boolean skipReferencedStructures) {
        // Finds only the world's one preset stronghold, unlike Minecraft's structure search.
        class_2338 start = world.getStronghold();
        for (class_6880<class_3195> entry : entries) {
            if (start != null && entry.key() == class_7058.field_37178
                    && Math.hypot(start.method_10263() - center.method_10263(), start.method_10260() - center.method_10260()) <= radius * 16) {
                return Pair.of(start, entry);
            }
        }
        return null;
    }
}
