/*
 * Checks what the mod does on its own while the game runs: border warnings, the Nether lock,
 * supply drops, moving players who land outside a border, the End portal and End border, frame
 * protection and resuming after a restart. Events come from server ticks and, for block use, block
 * breaking and the dragon's death, straight from Fabric API's invokers. startShrinking(1) shrinks
 * the Overworld from 10000 to 5 over 1200 ticks, and shrinkTo ticks until a size is reached.
 */
package com.prinerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.prinerix.config.WorldBoundState;
import com.prinerix.events.SupplyDropManager;
import com.prinerix.system.DimensionSyncSystem;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1510;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_5889;
import net.minecraft.class_5903;
import net.minecraft.class_5904;

import org.junit.jupiter.api.Test;

/**
 * The game's events, as the stand-in server and Fabric API's invokers fire them.
 */
class GameEventsTest extends WorldBoundTestBase {

    @Test
    void warningsOnceEachWithTitleAt100() {
        startShrinking(1);
        // shrinkTo(5) passes every threshold; the extra ticks give any late or repeated message a
        // chance to appear.
        shrinkTo(5);
        tick(5);
        assertEquals(1, count("The border is under 5000 blocks!"));
        assertEquals(1, count("The border is under 1000 blocks!"));
        assertEquals(1, count("The border is under 100 blocks!"));
        // Only the 100-block warning adds a title: one title packet and one subtitle packet.
        assertEquals(2, player.packets.size());
        assertEquals("100 blocks left", ((class_5904) player.packets.get(0)).title().getString());
        assertEquals("Head to the stronghold!", ((class_5903) player.packets.get(1)).subtitle().getString());

        server.stop();
        DimensionSyncSystem.reset(); // a new process remembers nothing
        SupplyDropManager.reset();
        // A new player joins the restarted world, whose border is still under every threshold; no
        // messages means the warnings are not given again.
        startServer();
        tick(5);
        assertEquals(List.of(), messages());
    }

    @Test
    void netherBorderLocksAt16() {
        startShrinking(1);
        shrinkTo(5);
        tick(20);
        assertEquals(16, border(class_1937.field_25180).method_11965());
        assertEquals(1, count("The Nether border is locked at 16 blocks."));
    }

    @Test
    void supplyDropsOncePerThresholdWithTierLoot() {
        startShrinking(1);
        Pattern drop = Pattern.compile("Supply drop \\((\\w+)\\) landed at X: (-?\\d+), Y: (-?\\d+), Z: (-?\\d+)!");
        List<class_1792> firstItems = List.of(class_1802.field_8528, class_1802.field_8371, class_1802.field_8802);
        List<String> phases = List.of("early", "mid", "late");
        // A drop lands as the Overworld crosses each threshold: 6000 for early, 3000 for mid and
        // 1000 for late, each checked against the tier's first-slot item.
        double[] thresholds = {6000, 3000, 1000};
        for (int tier = 0; tier < 3; tier++) {
            shrinkTo(thresholds[tier]);
            List<String> drops = messages().stream().filter(m -> m.startsWith("Supply drop")).toList();
            assertEquals(tier + 1, drops.size());
            Matcher m = drop.matcher(drops.get(tier));
            assertTrue(m.matches(), drops.get(tier));
            assertEquals(phases.get(tier), m.group(1));
            class_2338 pos = new class_2338(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            // Drops land at y 64 within 1500 blocks of the portal column.
            assertEquals(64, pos.method_10264());
            assertTrue(Math.hypot(pos.method_10263() - 1600, pos.method_10260() + 2400) <= 1500);
            class_2595 chest = assertInstanceOf(class_2595.class, overworld().method_8321(pos));
            assertEquals(firstItems.get(tier), chest.slots[0].method_7909());
        }
        // A hundred more ticks below 1000 bring no fourth drop.
        tick(100);
        assertEquals(3, messages().stream().filter(m -> m.startsWith("Supply drop")).count());
    }

    @Test
    void antiDeathMovesPlayersOutsideTheBorderToTheCentre() {
        class_3218 nether = server.method_3847(class_1937.field_25180);
        player.method_14251(nether, 5000.5, 64, 0.5, 0, 0);
        // Before any game, the player at X 5000.5 in the Nether is left alone.
        tick(1);
        assertEquals(5000.5, player.method_23317());

        player.method_14251(overworld(), 0.5, 64, 0.5, 0, 0);
        startShrinking(1);
        // Start scatters players, so the player is put back at the portal afterwards.
        player.method_14251(overworld(), 1600.5, 64, -2400.5, 0, 0);
        // 210.5 is inside the Nether border: the centre is 200, and half of 1250 is 625.
        player.method_14251(nether, 210.5, 64, -300.5, 0, 0);
        tick(1);
        assertEquals(210.5, player.method_23317());

        player.method_14251(overworld(), 1600.5, 64, -2400.5, 0, 0);
        // 5000.5 is far outside, so the player is moved to the middle of the Nether centre block
        // (200, -300), which is 200.5, -299.5, at y 64.
        player.method_14251(nether, 5000.5, 64, 0.5, 0, 0);
        tick(1);
        assertEquals(List.of(200.5, 64.0, -299.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
        assertEquals("You landed outside the border and were moved to the centre.", messages().get(messages().size() - 1));
    }

    @Test
    void eyeOnCompletePortalEndsTheShrinkOnce() {
        startShrinking(90);
        player.setStackInHand(class_1268.field_5808, new class_1799(class_1802.field_8449, 1));
        // A frame two blocks east of the centre; while the 3x3 around STRONGHOLD is unfilled, the
        // eye does not end the shrink.
        class_2338 frame = STRONGHOLD.method_10069(2, 0, 0);
        UseBlockCallback.EVENT.invoker().interact(player, overworld(), class_1268.field_5808, new class_3965(frame));
        tick(5);
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                overworld().method_8501(STRONGHOLD.method_10069(dx, 0, dz), class_2246.field_10027.method_9564());
            }
        }
        UseBlockCallback.EVENT.invoker().interact(player, overworld(), class_1268.field_5808, new class_3965(frame));
        // The shrink ends on the third tick after the eye, not on the first two.
        tick(2);
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);
        tick(1);
        assertFalse(WorldBoundState.getInstance().isShrinkingActive);
        assertEquals(1, count("The End portal is open! The Overworld border stops."));

        // After continue, another eye does not stop the shrink again.
        run("worldbound continue");
        UseBlockCallback.EVENT.invoker().interact(player, overworld(), class_1268.field_5808, new class_3965(frame));
        tick(5);
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);
    }

    @Test
    void endBorderStartsWhenAPlayerMovesInTheEndAndTheDragonOpensIt() {
        class_3218 end = server.method_3847(class_1937.field_25181);
        // Arriving in the End by teleport does not count; only a later move within the End starts
        // its border.
        player.method_14251(end, 100.5, 64, 0.5, 0, 0);
        tick(5);
        assertFalse(WorldBoundState.getInstance().endBorderStarted);

        player.method_14251(end, 101.0, 64, 0.5, 0, 0);
        tick(1);
        WorldBoundState state = WorldBoundState.getInstance();
        assertTrue(state.endBorderStarted);
        // The End border has centre 0, 0 and size 500, lerping to 10 over 6000 ticks, which is
        // five minutes.
        assertEquals(List.of(0.0, 0.0, 500.0, 10.0, 6000L), List.of(end.method_8621().method_11964(),
                end.method_8621().method_11980(), end.method_8621().method_11965(),
                end.method_8621().getSizeLerpTarget(), end.method_8621().getSizeLerpTime()));
        assertEquals(500, ((class_5889) player.packets.get(0)).size());
        assertEquals(1, count("The End border is active: 500 blocks shrinking to 10 in 5 minutes!"));
        tick(10);
        assertEquals(5990, state.endBorderRemainingTicks);

        // Fires the death of a class_1510 made in the End through Fabric's after-death invoker;
        // within 20 ticks, the End and Overworld borders are fully open.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(new class_1510(end), new class_1282());
        tick(20);
        assertFalse(state.endBorderStarted);
        assertEquals(29999984, end.method_8621().method_11965());
        assertEquals(29999984, border(class_1937.field_25179).method_11965());
        assertEquals(1, count("The Ender Dragon is dead! All borders are open."));

        player.method_14251(overworld(), 0.5, 64, 0.5, 0, 0);
        player.method_14251(end, 100.5, 64, 0.5, 0, 0);
        player.method_14251(end, 101.0, 64, 0.5, 0, 0);
        tick(1);
        assertFalse(state.endBorderStarted);
    }

    @Test
    void framesAreProtectedOnlyWhileTheBorderIsUnder10() {
        class_2338 frame = STRONGHOLD.method_10069(2, 0, 0);
        var state = class_2246.field_10398.method_9564();
        startShrinking(90);
        // true lets the break go ahead; with the border at 10000, the frame may be broken.
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(overworld(), player, frame, state, null));

        border(class_1937.field_25179).method_11969(9);
        // After method_11969(9) on the Overworld border, the break is refused with a message, yet
        // the same block in the Nether is still allowed.
        assertFalse(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(overworld(), player, frame, state, null));
        assertEquals("End portal frames can't be broken now.", messages().get(messages().size() - 1));
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(
                server.method_3847(class_1937.field_25180), player, frame, state, null));
    }

    @Test
    void restartResumesShrinkCountdownAndEndBorder() throws Exception {
        class_3218 end = server.method_3847(class_1937.field_25181);
        // An End border changed while no End game runs is set back to 29999984 by the restart.
        end.method_8621().method_11969(1000);
        restart();
        assertEquals(29999984, border(class_1937.field_25181).method_11965());

        run("worldbound setdelay 3");
        run("worldbound start");
        // One tick starts the game and 100 more pass, so 3600 - 100 = 3500 countdown ticks are
        // saved and resumed.
        tick(101);
        restart();
        assertTrue(DimensionSyncSystem.isCountingDown());
        assertEquals(3500, WorldBoundState.getInstance().savedCountdownTicks);
        assertEquals(10000, border(class_1937.field_25179).method_11965());

        run("worldbound reset");
        startShrinking(90);
        tick(1000);
        player.method_14251(server.method_3847(class_1937.field_25181), 100.5, 64, 0.5, 0, 0);
        player.method_14251(server.method_3847(class_1937.field_25181), 101.5, 64, 0.5, 0, 0);
        // The End border starts on the first of these ticks and counts down during the other 200,
        // leaving 5800.
        tick(201);
        double size = border(class_1937.field_25179).method_11965();
        restart();
        assertTrue(WorldBoundState.getInstance().isShrinkingActive);
        assertEquals(size, border(class_1937.field_25179).method_11965(), 1e-6);
        assertEquals(5, border(class_1937.field_25179).getSizeLerpTarget());
        // The Nether resumes at the Overworld's saved size over 8.
        assertEquals(size / 8, border(class_1937.field_25180).method_11965(), 1e-6);
        assertEquals(5800, WorldBoundState.getInstance().endBorderRemainingTicks);
        // The End size resumes on the same straight line: 10 + 490 * 5800 / 6000 ≈ 483.67.
        assertEquals(10 + 490 * 5800 / 6000.0, border(class_1937.field_25181).method_11965(), 1e-6);

        server.stop();
        // A truncated state file cannot be parsed, so the game loads as not shrinking.
        Files.writeString(worldFolder.resolve("worldbound_state.json"), "{\"isShrinkingActive\": tr");
        startServer();
        assertFalse(WorldBoundState.getInstance().isShrinkingActive);
    }
}
