// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157), not the real game.
package net.minecraft;

public class class_7157 {
}
