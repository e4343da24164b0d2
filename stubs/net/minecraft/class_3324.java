// Stand-in for Minecraft's PlayerManager (intermediary class_3324), not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** broadcast: to every player and the server log */
    public void method_43514(class_2561 text, boolean overlay) {
        MinecraftServer.LOGGER.info(text.getString());
        for (class_3222 player : players) player.method_7353(text, overlay);
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }
}
