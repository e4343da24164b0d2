// Stand-in for Fabric API's PlayerBlockBreakEvents, not the real library.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    /** Any false cancels the break. */
    public static final Event<Before> BEFORE = new Event<>(ls -> (w, p, pos, s, e) ->
            ls.stream().allMatch(l -> l.beforeBlockBreak(w, p, pos, s, e)));

    public interface Before {
        boolean beforeBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
