// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244), not the real game.
package net.minecraft;

public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    /** sendPacket: kept and printed */
    public void method_14364(class_2596 packet) {
        player.packets.add(packet);
        System.out.println("[" + player.getName() + "] " + packet);
    }
}
