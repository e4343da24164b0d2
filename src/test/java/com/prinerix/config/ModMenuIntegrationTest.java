/*
 * Opens the config screen from the first modmenu entrypoint, checks the entries it renders, edits
 * one and saves. The timings are set back to defaults first because WorldBoundConfig's static
 * instance is shared by every test in the JVM. setValue returns an error text for a value that is
 * not an integer and null for one it accepts. save writes the file under config, leaving the start
 * delay as it was.
 */
package com.prinerix.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

/**
 * The Mod Menu config screen, opened as the client start opens it.
 */
class ModMenuIntegrationTest {

    @Test
    void screenEditsAndSavesTheTimings() throws Exception {
        WorldBoundConfig.getInstance().startDelaySeconds = 180;
        WorldBoundConfig.getInstance().shrinkDurationSeconds = 5400;
        class_437 screen = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0)
                .getModConfigScreenFactory().create(null);
        String shown = screen.render();
        assertTrue(shown.contains("Start delay: 180 (default 180)\n   Seconds between /worldbound start and the shrink"), shown);
        assertTrue(shown.contains("Shrink duration: 5400 (default 5400)\n   Seconds the border takes to shrink"), shown);

        assertEquals("Not an integer: abc", screen.setValue(1, "abc"));
        assertNull(screen.setValue(2, "600"));
        screen.save();
        String saved = Files.readString(Path.of("config", "worldbound.json"));
        assertTrue(saved.contains("\"startDelaySeconds\": 180") && saved.contains("\"shrinkDurationSeconds\": 600"), saved);
    }
}
