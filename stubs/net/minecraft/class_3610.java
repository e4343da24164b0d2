// Stand-in for Minecraft's FluidState (intermediary class_3610), not the real game.
package net.minecraft;

public record class_3610(boolean water) {
    /** isEmpty */
    public boolean method_15769() {
        return !water;
    }
}
