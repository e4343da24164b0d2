// Stand-in for Minecraft's BlockEntity (intermediary class_2586), not the real game.
package net.minecraft;

public class class_2586 {
}
