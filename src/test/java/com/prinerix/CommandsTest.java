/*
 * Drives each /worldbound subcommand as the test player and checks the replies, the saved config
 * and the borders left behind. Every world has its stronghold at X 1600, Z -2400, so that point is
 * the portal centre in the assertions. A minute of delay or shrink works out to 1200 ticks.
 */
package com.prinerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.prinerix.config.WorldBoundConfig;
import com.prinerix.config.WorldBoundState;
import com.prinerix.system.DimensionSyncSystem;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/**
 * The /worldbound commands, typed by a player on the stand-in server.
 */
class CommandsTest extends WorldBoundTestBase {

    @Test
    void modLoadWritesDefaultConfig() {
        // CONFIG_AT_LOAD was read after the base deleted the file and ran the main entrypoints, so
        // these are the defaults that load wrote.
        assertTrue(CONFIG_AT_LOAD.contains("\"startDelaySeconds\": 180"), CONFIG_AT_LOAD);
        assertTrue(CONFIG_AT_LOAD.contains("\"shrinkDurationSeconds\": 5400"), CONFIG_AT_LOAD);
    }

    @Test
    void startCentresBordersOnPortalAndScattersPlayers() {
        List<String> console = new ArrayList<>();
        // Built from the server with null and 4, not from a player; its method_45068 override
        // collects every text sent to it, so the refusal can be read back.
        class_2168 consoleSource = new class_2168(server, null, 4) {
            @Override
            public void method_45068(class_2561 text) {
                console.add(text.getString());
            }
        };
        server.runCommand(consoleSource, "worldbound start");
        assertEquals(List.of("Only a player can run this command."), console);
        assertFalse(WorldBoundState.getInstance().gameStarted);

        run("worldbound setdelay 3");
        // The leading slash is accepted: the later start without one is refused as already
        // started.
        run("/worldbound start");
        tick(1);

        class_2784 overworld = border(class_1937.field_25179);
        assertEquals(1600, overworld.method_11964());
        assertEquals(-2400, overworld.method_11980());
        assertEquals(10000, overworld.method_11965());
        class_2784 nether = border(class_1937.field_25180);
        // The Nether border is the Overworld's divided by 8: 1600/8 = 200, -2400/8 = -300 and
        // 10000/8 = 1250.
        assertEquals(200, nether.method_11964());
        assertEquals(-300, nether.method_11980());
        assertEquals(1250, nether.method_11965());

        // Horizontal distance from the portal: start scatters the player at y 64, roughly 4200 to
        // 4800 blocks out.
        double distance = Math.hypot(player.method_23317() - 1600, player.method_23321() + 2400);
        assertTrue(distance > 4199 && distance < 4802, "distance " + distance);
        assertEquals(64, player.method_23318());
        assertTrue(messages().contains("Portal found at X: 1600, Z: -2400. The border starts shrinking in 3 min!"));
        assertTrue(DimensionSyncSystem.isCountingDown());

        run("worldbound start");
        assertTrue(messages().get(messages().size() - 1).startsWith("The game has already started."));
    }

    @Test
    void countdownWarnsThenShrinksBothBorders() {
        // Two minutes of delay is 2400 ticks of countdown, and one minute of shrink is a 1200-tick
        // lerp.
        run("worldbound setdelay 2");
        run("worldbound settime 1");
        run("worldbound start");
        // One tick lets the start take effect; 1200 more leave 1200 ticks, one minute, on the
        // countdown.
        tick(1 + 1200);
        assertEquals(1, count("The border starts shrinking in 1 minute!"));
        tick(600);
        assertEquals(1, count("The border starts shrinking in 30 seconds!"));
        // After 1800 ticks, 30 seconds remain, so the shrink has not begun; 600 more reach the
        // full 2400.
        assertFalse(WorldBoundState.getInstance().isShrinkingActive);
        tick(600);
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);
        assertEquals(1, count("The border is shrinking!"));

        class_2784 overworld = border(class_1937.field_25179);
        class_2784 nether = border(class_1937.field_25180);
        assertEquals(5, overworld.getSizeLerpTarget());
        assertEquals(1200, overworld.getSizeLerpTime());
        // The Nether runs its own lerp from 1250 to 16 instead of following the Overworld's size.
        assertEquals(16, nether.getSizeLerpTarget());
        tick(600);
        // Halfway through the 1200-tick lerp: (10000 + 5) / 2 = 5002.5 and (1250 + 16) / 2 = 633.
        assertEquals(5002.5, overworld.method_11965(), 1e-6);
        assertEquals(633, nether.method_11965(), 1e-6);
    }

    @Test
    void stopContinueEndAndReset() {
        startShrinking(1);
        tick(600);
        class_2784 overworld = border(class_1937.field_25179);
        class_2784 nether = border(class_1937.field_25180);

        run("worldbound stop");
        double frozen = overworld.method_11965();
        double netherFrozen = nether.method_11965();
        tick(100);
        assertEquals(frozen, overworld.method_11965());
        assertEquals(netherFrozen, nether.method_11965());
        assertFalse(WorldBoundState.getInstance().isShrinkingActive);

        // Continue restarts from the frozen size toward 5 with the 600 ticks that were left. It
        // sets the Nether to the Overworld's size over 8, not to its own frozen value.
        run("worldbound continue");
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);
        assertEquals(frozen, overworld.method_11965());
        assertEquals(5, overworld.getSizeLerpTarget());
        assertEquals(600, overworld.getSizeLerpTime(), 1);
        assertEquals(frozen / 8, nether.method_11965());
        run("worldbound continue");
        assertEquals("The border is already active.", messages().get(messages().size() - 1));

        run("worldbound end");
        tick(20);
        assertFalse(WorldBoundState.getInstance().isShrinkingActive);
        assertEquals(29999984, overworld.method_11965());
        assertEquals(29999984, nether.method_11965());

        run("worldbound reset");
        tick(20);
        WorldBoundState state = WorldBoundState.getInstance();
        assertFalse(state.gameStarted);
        assertEquals(0, state.centerX);
        assertEquals(0, overworld.method_11964());
        assertEquals(29999984, border(class_1937.field_25181).method_11965());
        assertEquals("WorldBound has been reset.", messages().get(messages().size() - 1));
    }

    @Test
    void setTimeAndDelayAreSavedAndRangeChecked() throws Exception {
        run("worldbound settime 2");
        // Both values are minutes on the command and seconds in the file, so 2 becomes 120; a
        // delay of 0 is allowed.
        run("worldbound setdelay 0");
        assertTrue(messages().containsAll(List.of("Shrink duration set to 2 minutes.", "Start delay set to 0 minutes.")));
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("worldbound.json"));
        assertTrue(saved.contains("\"shrinkDurationSeconds\": 120") && saved.contains("\"startDelaySeconds\": 0"), saved);

        // settime needs at least 1 and setdelay at most 60. Rejected values come back as the
        // argument type's messages and leave the config unchanged.
        run("worldbound settime 0");
        run("worldbound setdelay 61");
        assertEquals(List.of("Integer must not be less than 1, found 0", "Integer must not be more than 60, found 61"),
                messages().subList(2, 4));
        assertEquals(120, WorldBoundConfig.getInstance().shrinkDurationSeconds);

        // With a delay of 0, the shrink begins on the first tick, and 2 minutes gives a 2400-tick
        // lerp.
        run("worldbound start");
        tick(1);
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);
        assertEquals(2400, border(class_1937.field_25179).getSizeLerpTime());

        // A string where an integer belongs makes Gson fail, so load falls back to all defaults.
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("worldbound.json"), "{\"startDelaySeconds\": \"abc\"}");
        WorldBoundConfig.load();
        assertEquals(180, WorldBoundConfig.getInstance().startDelaySeconds);
    }

    @Test
    void borderTeleportsJustInsideTheEdge() {
        run("worldbound setdelay 3");
        run("worldbound start");
        tick(1);
        run("worldbound border");
        // The border is square, so the distance is the larger axis offset; half of 10000 is 5000,
        // and the teleport lands about one block inside.
        double fromCentre = Math.max(Math.abs(player.method_23317() - 1600), Math.abs(player.method_23321() + 2400));
        assertEquals(4999, fromCentre, 1.5);
        assertEquals(64, player.method_23318());
        assertTrue(border(class_1937.field_25179).method_11952(player.method_24515()));
        assertTrue(messages().get(messages().size() - 1).startsWith("Teleported to the border at X: "));

        // In the Nether, centred at 200, -300 with size 1250, half is 625, so just inside is about
        // 624.
        player.method_14251(server.method_3847(class_1937.field_25180), 200.5, 64, -300.5, 0, 0);
        run("worldbound border");
        assertEquals(624, Math.max(Math.abs(player.method_23317() - 200), Math.abs(player.method_23321() + 300)), 1.5);
        assertEquals(64, player.method_23318());

        border(class_1937.field_25180).method_11969(10);
        run("worldbound border");
        assertEquals("The border is too small to teleport to.", messages().get(messages().size() - 1));
    }

    @Test
    void playerBelowOpLevelTwoHasNoCommand() {
        // Added with 1 instead of 4, this player does not see the command at all.
        class_3222 guest = server.addPlayer("Guest", 1);
        server.runCommand(guest.getCommandSource(), "worldbound start");
        assertEquals("Unknown command: 'worldbound'", guest.messages.get(0).getString());
        assertFalse(WorldBoundState.getInstance().gameStarted);
    }
}
