// Stand-in for Minecraft's SubtitleS2CPacket (intermediary class_5903), not the real game.
package net.minecraft;

public record class_5903(class_2561 subtitle) implements class_2596 {
}
