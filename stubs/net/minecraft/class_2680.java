// Stand-in for Minecraft's BlockState (intermediary class_2680), not the real game.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isAir */
    public boolean method_26215() {
        return block == class_2246.AIR;
    }

    /** isOf */
    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /** getFluidState */
    public class_3610 method_26227() {
        return new class_3610(block == class_2246.WATER);
    }
}
