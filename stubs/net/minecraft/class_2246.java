// Stand-in for Minecraft's Blocks (intermediary class_2246), not the real game.
package net.minecraft;

public class class_2246 {
    public static final class_2248 AIR = new class_2248("minecraft:air");
    public static final class_2248 STONE = new class_2248("minecraft:stone");
    public static final class_2248 WATER = new class_2248("minecraft:water");
    public static final class_2248 field_10398 = new class_2248("minecraft:end_portal_frame");
    public static final class_2248 field_10027 = new class_2248("minecraft:end_portal");
    public static final class_2248 field_10034 = new class_2248("minecraft:chest");
}
