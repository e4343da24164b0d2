// Stand-in for Minecraft's Random (intermediary class_5819), not the real game.
package net.minecraft;

public class class_5819 {
    private final java.util.Random random;

    public class_5819(long seed) {
        random = new java.util.Random(seed);
    }

    /** nextDouble */
    public double method_43058() {
        return random.nextDouble();
    }
}
