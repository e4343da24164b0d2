// Stand-in for Mod Menu's ModMenuApi, not the real library.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The mod's config screen; by default the mod has none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
