// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455), not the real game: holds the structure registry.
package net.minecraft;

import java.util.Map;

public class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = Map.of(class_7924.field_41246, new class_2378<>(
            Map.of(class_7058.field_37178, new class_6880<>(class_7058.field_37178, new class_3195()))));

    /** get */
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<class_2378<T>> key) {
        return (class_2378<T>) registries.get(key);
    }
}
