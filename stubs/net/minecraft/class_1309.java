// Stand-in for Minecraft's LivingEntity (intermediary class_1309), not the real game.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    public class_1309(class_1937 world) {
        super(world);
    }

    /** getStackInHand (an empty hand holds air) */
    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, new class_1799(new class_1792("minecraft:air"), 0));
    }

    /** host: puts a stack in a hand */
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }
}
