// Stand-in for Cloth Config's ConfigCategory, not the real library.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2561;

public class ConfigCategory {
    final class_2561 title;
    final List<ConfigEntryBuilder.IntFieldBuilder> entries = new ArrayList<>();

    ConfigCategory(class_2561 title) {
        this.title = title;
    }

    /**
     * Takes only int fields, unlike Cloth Config.
     */
    public ConfigCategory addEntry(ConfigEntryBuilder.IntFieldBuilder entry) {
        entries.add(entry);
        return this;
    }
}
