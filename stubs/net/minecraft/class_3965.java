// Stand-in for Minecraft's BlockHitResult (intermediary class_3965), not the real game.
package net.minecraft;

public record class_3965(class_2338 pos) {
    /** getBlockPos */
    public class_2338 method_17777() {
        return pos;
    }
}
