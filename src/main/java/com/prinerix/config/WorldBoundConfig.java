/*
 * Keeps the game's two timings, in seconds, in one shared instance that mirrors worldbound.json in
 * Fabric's config folder. getInstance loads on first use, and load replaces the instance from the
 * file. If reading or parsing fails, load uses defaults; if the file is absent, it writes the
 * defaults. save writes whatever getInstance returns, so a save before any load loads first, and
 * load's own save then finds the instance already set.
 */
package com.prinerix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Timings of a WorldBound game, kept in config/worldbound.json.
 */
public class WorldBoundConfig {
    /**
     * Defaults: 180 s is a 3-minute delay, and 5400 s is a 90-minute shrink.
     */
    public int startDelaySeconds = 180;
    public int shrinkDurationSeconds = 5400;

    private static WorldBoundConfig instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The loaded config; reads the file the first time it is asked for.
     */
    public static WorldBoundConfig getInstance() {
        if (instance == null) load();
        return instance;
    }

    /**
     * Reads worldbound.json from the config folder, writing the defaults when it is missing.
     */
    public static void load() {
        File file = getFile();

        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                instance = GSON.fromJson(reader, WorldBoundConfig.class);
                // Gson gives null for an empty file, so an empty file also falls back to defaults.
                if (instance == null) instance = new WorldBoundConfig();
            } catch (IOException | JsonParseException e) {
                System.err.println("[WorldBound] Could not load config file. Using defaults.");
                instance = new WorldBoundConfig();
            }
        } else {
            instance = new WorldBoundConfig();
            save();
        }
    }

    public static void save() {
        File file = getFile();
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(getInstance(), writer);
        } catch (IOException e) {
            System.err.println("[WorldBound] Could not save config.");
        }
    }

    private static File getFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("worldbound.json").toFile();
    }
}
