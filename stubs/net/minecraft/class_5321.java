// Stand-in for Minecraft's RegistryKey (intermediary class_5321), not the real game.
package net.minecraft;

public class class_5321<T> {
    private final String id;

    public class_5321(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
