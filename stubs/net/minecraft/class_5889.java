// Stand-in for Minecraft's WorldBorderInitializeS2CPacket (intermediary class_5889), not the real game.
package net.minecraft;

public record class_5889(double centerX, double centerZ, double size, double sizeLerpTarget, long sizeLerpTime)
        implements class_2596 {
    public class_5889(class_2784 border) {
        this(border.method_11964(), border.method_11980(), border.method_11965(), border.getSizeLerpTarget(), border.getSizeLerpTime());
    }
}
