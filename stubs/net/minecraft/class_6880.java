// Stand-in for Minecraft's RegistryEntry (intermediary class_6880), not the real game.
package net.minecraft;

public record class_6880<T>(class_5321<T> key, T value) {
}
