package com.prinerix.system;

import com.prinerix.config.WorldBoundState;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * يمنع كسر إطارات بوابة النهاية في الأوفر وورلد أثناء الانكماش
 * عندما يصبح حجم الحد أصغر من 10 بلوك.
 */
public class FrameProtection {

    public static void register() {
        // منع كسر فريم بوابة النهاية في الأوفر وورلد
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, blockState, entity) -> {
            // Breaks in non-server worlds are always allowed.
            if (!(world instanceof class_3218 serverWorld)) return true;
            
            // للأوفر وورلد فقط
            if (world.method_27983() != class_1937.field_25179) return true;
            
            // فريم بوابة النهاية فقط
            if (!blockState.method_27852(class_2246.field_10398)) return true;
            
            WorldBoundState state = WorldBoundState.getInstance();
            
            // فقط عندما يكون الانكماش نشطاً
            if (!state.isShrinkingActive) return true;
            
            // احصل على الحد الحالي
            class_2784 border = serverWorld.method_8621();
            // This is the overworld border size, because only overworld breaks get this far.
            double currentSize = border.method_11965();
            
            // منع تدمير الفريمات عندما يكون الحد أصغر من 10 بلوك
            if (currentSize < 10) {
                if (player instanceof class_3222 serverPlayer) {
                    serverPlayer.method_7353(class_2561.method_43471("worldbound.frame.protected"), false);
                }
                // Returning false cancels the break. The message is sent only when the breaker is
                // a server player.
                return false; // منع التدمير
            }
            
            return true;
        });
    }
}
