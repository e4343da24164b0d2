// Stand-in for Minecraft's Text (intermediary class_2561), not the real game.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;

public class class_2561 {
    private static Map<String, String> language;
    private final String key;
    private final Object[] args;
    private final boolean literal;

    private class_2561(String key, Object[] args, boolean literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    /** translatable */
    public static class_2561 method_43471(String key) {
        return new class_2561(key, new Object[0], false);
    }

    /** translatable with arguments */
    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args, false);
    }

    /** host: a text shown as it is */
    public static class_2561 literal(String text) {
        return new class_2561(text, new Object[0], true);
    }

    public String getString() {
        if (literal) return key;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
        }
        return String.format(language().getOrDefault(key, key), shown);
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Reads assets/<mod id>/lang/en_us.json of every mod on the classpath. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (JsonObject mod : FabricLoader.getInstance().getAllMods()) {
                // Loads only English text, once and never reloaded, unlike the game's chosen
                // language and resource reloads.
                String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
                var in = class_2561.class.getClassLoader().getResourceAsStream(path);
                if (in == null) continue;
                try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    new Gson().fromJson(reader, JsonObject.class)
                            .entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        return language;
    }
}
