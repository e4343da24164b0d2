// Stand-in for Minecraft's Packet (intermediary class_2596), not the real game.
package net.minecraft;

public interface class_2596 {
}
