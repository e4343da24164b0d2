package com.prinerix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the mod once per JVM through its fabric.mod.json, runs a stand-in server on a new world for each test
 * with a stronghold at STRONGHOLD, and leaves the game reset after it.
 */
abstract class WorldBoundTestBase {
    /**
     * Tests expect the portal and border centre at 1600, -2400, taken from this stronghold
     * position.
     */
    static final class_2338 STRONGHOLD = new class_2338(1600, 30, -2400);
    /** What config/worldbound.json held right after the mod loaded. */
    static final String CONFIG_AT_LOAD;

    static {
        try {
            // The config file is deleted before the entrypoints run, so CONFIG_AT_LOAD holds the
            // defaults the mod writes itself.
            Path config = FabricLoader.getInstance().getConfigDir().resolve("worldbound.json");
            Files.deleteIfExists(config);
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            CONFIG_AT_LOAD = Files.readString(config);
        } catch (IOException e) {
            // A static initialiser cannot throw a checked IOException, so it is wrapped.
            throw new ExceptionInInitializerError(e);
        }
    }

    @TempDir
    Path worldFolder;
    MinecraftServer server;
    class_3222 player;

    @BeforeEach
    void startServer() {
        // JUnit gives each test a new TempDir, and restart reuses the same folder.
        server = new MinecraftServer(worldFolder, 0);
        server.start();
        overworld().placeStronghold(STRONGHOLD);
        player = server.addPlayer("Tester", 4);
    }

    @AfterEach
    void resetGame() {
        // The game state is held statically, so it is reset before stopping to keep it from
        // leaking into the next test.
        run("worldbound reset");
        server.stop();
    }

    /** Stops the server and starts a new one on the same world folder. */
    void restart() {
        server.stop();
        startServer();
    }

    void run(String command) {
        server.runCommand(player.getCommandSource(), command);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Starts a game with the given timings and ticks until the shrinking has begun. */
    void startShrinking(int shrinkMinutes) {
        run("worldbound setdelay 0");
        run("worldbound settime " + shrinkMinutes);
        run("worldbound start");
        // This tick lets the start run, and with a delay of 0 the shrink begins on it.
        tick(1);
    }

    /** Ticks until the Overworld border is at most the given size. */
    void shrinkTo(double size) {
        while (border(class_1937.field_25179).method_11965() > size) tick(1);
    }

    List<String> messages() {
        return player.messages.stream().map(class_2561::getString).toList();
    }

    long count(String message) {
        return messages().stream().filter(message::equals).count();
    }

    class_3218 overworld() {
        return server.method_30002();
    }

    class_2784 border(net.minecraft.class_5321<class_1937> world) {
        return server.method_3847(world).method_8621();
    }
}
