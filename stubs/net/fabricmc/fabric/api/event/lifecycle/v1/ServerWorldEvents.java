// Stand-in for Fabric API's ServerWorldEvents, not the real library.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerWorldEvents {
    public static final Event<Load> LOAD = new Event<>(ls -> (s, w) -> ls.forEach(l -> l.onWorldLoad(s, w)));

    public interface Load {
        void onWorldLoad(MinecraftServer server, class_3218 world);
    }
}
