// Stand-in for Minecraft's Items (intermediary class_1802), not the real game.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8449 = new class_1792("minecraft:ender_eye");
    public static final class_1792 field_8528 = new class_1792("minecraft:stone_sword");
    public static final class_1792 field_8577 = new class_1792("minecraft:leather_chestplate");
    public static final class_1792 field_8229 = new class_1792("minecraft:bread");
    public static final class_1792 field_8107 = new class_1792("minecraft:arrow");
    public static final class_1792 field_8620 = new class_1792("minecraft:iron_ingot");
    public static final class_1792 field_8371 = new class_1792("minecraft:iron_sword");
    public static final class_1792 field_8523 = new class_1792("minecraft:iron_chestplate");
    public static final class_1792 field_8660 = new class_1792("minecraft:iron_boots");
    public static final class_1792 field_8176 = new class_1792("minecraft:cooked_beef");
    public static final class_1792 field_8634 = new class_1792("minecraft:ender_pearl");
    public static final class_1792 field_8281 = new class_1792("minecraft:obsidian");
    public static final class_1792 field_8802 = new class_1792("minecraft:diamond_sword");
    public static final class_1792 field_8058 = new class_1792("minecraft:diamond_chestplate");
    public static final class_1792 field_8626 = new class_1792("minecraft:tnt");
}
