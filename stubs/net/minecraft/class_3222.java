// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public final class_3244 field_13987 = new class_3244(this);
    /** host: what the player has received */
    public final List<class_2561> messages = new ArrayList<>();
    public final List<class_2596> packets = new ArrayList<>();
    private final String name;
    private final int opLevel;

    public class_3222(class_3218 world, String name, int opLevel) {
        super(world);
        this.name = name;
        this.opLevel = opLevel;
    }

    public String getName() {
        return name;
    }

    /** host: the player's command source */
    public class_2168 getCommandSource() {
        return new class_2168(world.method_8503(), this, opLevel);
    }

    @Override
    public void method_7353(class_2561 text, boolean overlay) {
        messages.add(text);
        // Keeps each message and prints it to standard output instead of sending it to a client;
        // the overlay flag is ignored.
        System.out.println("[" + name + "] " + text.getString());
    }

    /** teleport: a change of world fires AFTER_PLAYER_CHANGE_WORLD */
    public void method_14251(class_3218 target, double x, double y, double z, float yaw, float pitch) {
        class_3218 origin = (class_3218) world;
        this.world = target;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        if (origin != target) ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, target);
    }
}
