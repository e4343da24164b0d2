// Stand-in for Minecraft's Registry (intermediary class_2378), not the real game.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_5321<T>, class_6880<T>> entries;

    public class_2378(Map<class_5321<T>, class_6880<T>> entries) {
        this.entries = entries;
    }

    /** getEntry */
    public Optional<class_6880<T>> method_40264(class_5321<T> key) {
        return Optional.ofNullable(entries.get(key));
    }
}
