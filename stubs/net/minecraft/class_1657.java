// Stand-in for Minecraft's PlayerEntity (intermediary class_1657), not the real game.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    protected class_1657(class_1937 world) {
        super(world);
    }

    /** sendMessage */
    public abstract void method_7353(class_2561 text, boolean overlay);
}
