// Stand-in for Minecraft's Item (intermediary class_1792), not the real game.
package net.minecraft;

public record class_1792(String id) {
}
