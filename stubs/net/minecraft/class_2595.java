// Stand-in for Minecraft's ChestBlockEntity (intermediary class_2595), not the real game.
package net.minecraft;

public class class_2595 extends class_2586 {
    /** host: the chest's 27 slots */
    public final class_1799[] slots = new class_1799[27];

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }
}
