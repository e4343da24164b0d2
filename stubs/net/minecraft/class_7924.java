// Stand-in for Minecraft's RegistryKeys (intermediary class_7924), not the real game.
package net.minecraft;

public class class_7924 {
    /** STRUCTURE */
    public static final class_5321<class_2378<class_3195>> field_41246 = new class_5321<>("minecraft:worldgen/structure");
}
