// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168), not the real game.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    /** host: a player's source, or the console's (player null) */
    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** getPlayer: null for the console */
    public class_3222 method_44023() {
        return player;
    }

    /** getWorld */
    public class_3218 method_9225() {
        return player != null ? (class_3218) player.method_37908() : server.method_30002();
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** sendMessage */
    public void method_45068(class_2561 text) {
        if (player != null) player.method_7353(text, false);
        else MinecraftServer.LOGGER.info(text.getString());
    }
}
