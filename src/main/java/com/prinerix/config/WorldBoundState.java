/*
 * Holds one shared, mutable record of a round's progress and round-trips it through a
 * pretty-printed JSON file named worldbound_state.json, in a directory obtained from the server.
 * load must run before save has any effect, because save returns silently while saveFile is null.
 * unload drops both the instance and the file, so a later getInstance returns fresh defaults that
 * are not written anywhere until load runs again. Other classes change the public fields directly
 * and then call save themselves.
 */
package com.prinerix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class WorldBoundState {
    public boolean isShrinkingActive = false;
    public int centerX = 0;
    public int centerZ = 0;
    public boolean netherLockMessageSent = false;

    public boolean endProtocolStarted = false;
    public boolean endProtocolFinished = false;

    // Oyunun başlayıp başlamadığını kaydeder
    public boolean gameStarted = false;
    /**
     * The value -1 means no countdown is stored; BorderManager.resetAll sets it back to -1.
     */
    public int savedCountdownTicks = -1;
    public boolean endBorderStarted = false;


    public boolean portalTriggered = false;
    public int endBorderRemainingTicks = -1; 

    // Supply drops and border warnings already given, so a restart does not repeat them
    public Set<Integer> triggeredDrops = new HashSet<>();
    public Set<Integer> triggeredWarnings = new HashSet<>();

    private static WorldBoundState instance;
    private static File saveFile;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static WorldBoundState getInstance() {
        // Called before load or after unload, this creates an instance with default values that no
        // file backs.
        if (instance == null) instance = new WorldBoundState();
        return instance;
    }

    public static void load(MinecraftServer server) {
        saveFile = server.method_27050(net.minecraft.class_5218.field_24188).resolve("worldbound_state.json").toFile();

        if (saveFile.exists()) {
            try (FileReader reader = new FileReader(saveFile)) {
                instance = GSON.fromJson(reader, WorldBoundState.class);
                // Gson returns null for an empty file, so this line keeps instance non-null.
                if (instance == null) instance = new WorldBoundState();
            } catch (IOException | JsonParseException e) {
                // A read error or malformed JSON falls back to defaults, but the bad file stays on
                // disk until the next save overwrites it.
                System.err.println("[WorldBound] Could not load state file. Using defaults.");
                instance = new WorldBoundState();
            }
        } else {
            instance = new WorldBoundState();
            // With no file yet, the defaults are written at once, so the file exists after the
            // first load.
            save();
        }
    }

    public static void save() {
        if (saveFile == null) return;
        try (FileWriter writer = new FileWriter(saveFile)) {
            GSON.toJson(instance, writer);
        } catch (IOException e) {
            System.err.println("[WorldBound] Could not save state.");
        }
    }

    public static void unload() {
        instance = null;
        saveFile = null;
    }
}
