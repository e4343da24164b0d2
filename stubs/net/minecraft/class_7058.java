// Stand-in for Minecraft's StructureKeys (intermediary class_7058), not the real game.
package net.minecraft;

public class class_7058 {
    /** STRONGHOLD */
    public static final class_5321<class_3195> field_37178 = new class_5321<>("minecraft:stronghold");
}
