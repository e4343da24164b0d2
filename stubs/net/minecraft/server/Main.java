// Stand-in for Minecraft's dedicated server start (net.minecraft.server.Main), not the real game.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;

/** Usage: Main [worldFolder] [seed]; each line typed is run as the player's command, `stop` or end of input stops. */
public class Main {
    private static volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        // Only main entrypoints run; Fabric on a dedicated server also runs the server ones.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"),
                args.length > 1 ? Long.parseLong(args[1]) : 0);
        server.start();
        // Console lines run as this player at op level 4, not as the console source.
        class_2168 player = server.addPlayer("Player", 4).getCommandSource();
        MinecraftServer.LOGGER.info("Done! Type a command, or stop");
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
                    String command = line.trim();
                    if (!command.isEmpty()) server.execute(() -> server.runCommand(player, command));
                }
            } catch (IOException e) {
                MinecraftServer.LOGGER.error("Console: {}", e.toString());
            }
            server.execute(() -> running = false);
        });
        console.setDaemon(true);
        console.start();
        while (running) {
            long next = System.currentTimeMillis() + 50;
            server.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        server.stop();
    }
}
