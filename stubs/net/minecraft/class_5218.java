// Stand-in for Minecraft's WorldSavePath (intermediary class_5218), not the real game.
package net.minecraft;

public record class_5218(String relativePath) {
    /** ROOT */
    public static final class_5218 field_24188 = new class_5218(".");
}
