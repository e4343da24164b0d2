// Stand-in for Minecraft's dedicated server (MinecraftServer), not the real game: three worlds, players, commands, ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements Executor {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final Path folder;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** host: makes the worlds and the commands of a server on this world folder */
    public MinecraftServer(Path folder, long seed) {
        this.folder = folder;
        for (class_5321<class_1937> key : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key, seed));
        }
        // Command registration fires once here, with the dedicated environment; there is no reload
        // to fire it again.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.DEDICATED);
    }

    /** host: restores the overworld border from level.dat, then fires the start events */
    public void start() {
        // level.dat is read as a Java properties file holding only the overworld border, not the
        // game's compressed NBT.
        Path levelDat = folder.resolve("level.dat");
        try {
            Files.createDirectories(folder);
            if (Files.exists(levelDat)) {
                Properties level = new Properties();
                try (Reader reader = Files.newBufferedReader(levelDat)) {
                    level.load(reader);
                }
                class_2784 border = method_30002().method_8621();
                border.method_11978(number(level, "BorderCenterX"), number(level, "BorderCenterZ"));
                border.method_11957(number(level, "BorderSize"), number(level, "BorderSizeLerpTarget"),
                        (long) number(level, "BorderSizeLerpTime") * 50);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        worlds.values().forEach(world -> ServerWorldEvents.LOAD.invoker().onWorldLoad(this, world));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private static double number(Properties level, String key) {
        return Double.parseDouble(level.getProperty(key));
    }

    /** host: runs the queued tasks, moves each border and ticks each world, then the server */
    public void tick() {
        // Runs only tasks queued before this tick began, so a task queued by a task waits a tick;
        // the game also runs tasks while waiting between ticks.
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        for (class_3218 world : worlds.values()) {
            world.method_8621().tick();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** host: saves the overworld border to level.dat and fires SERVER_STOPPED */
    public void stop() {
        class_2784 border = method_30002().method_8621();
        Properties level = new Properties();
        level.setProperty("BorderCenterX", String.valueOf(border.method_11964()));
        level.setProperty("BorderCenterZ", String.valueOf(border.method_11980()));
        level.setProperty("BorderSize", String.valueOf(border.method_11965()));
        level.setProperty("BorderSizeLerpTarget", String.valueOf(border.getSizeLerpTarget()));
        level.setProperty("BorderSizeLerpTime", String.valueOf(border.getSizeLerpTime()));
        try (Writer writer = Files.newBufferedWriter(folder.resolve("level.dat"))) {
            level.store(writer, "WorldBound stand-in level.dat");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** host: a player joins, in the overworld at 0.5, 64, 0.5 */
    public class_3222 addPlayer(String name, int opLevel) {
        class_3222 player = new class_3222(method_30002(), name, opLevel);
        // Joining fires no connection events, unlike Fabric's JOIN, and the teleport stays in the
        // overworld, so no world change fires.
        player.method_14251(method_30002(), 0.5, 64, 0.5, 0, 0);
        playerManager.method_14571().add(player);
        return player;
    }

    /** host: the console's command source */
    public class_2168 getCommandSource() {
        return new class_2168(this, null, 4);
    }

    /** host: runs a command line for a source; a brigadier error goes back to that source */
    public void runCommand(class_2168 source, String line) {
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.method_45068(class_2561.literal(e.getMessage()));
        }
    }

    /** getWorld */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return folder.resolve(path.relativePath());
    }

    /** Queues the task for the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        // Always queues, even from the tick thread, where the game's executor runs the task at
        // once.
        tasks.add(task);
    }
}
