// Stand-in for Minecraft's ItemStack (intermediary class_1799), not the real game.
package net.minecraft;

public record class_1799(class_1792 item, int count) {
    /** getItem */
    public class_1792 method_7909() {
        return item;
    }
}
