/*
 * Builds a Mod Menu configuration screen with Cloth Config that edits two integer timing settings
 * in seconds, held on the shared WorldBoundConfig instance. The returned factory builds a fresh
 * screen each time it is invoked, seeding the fields from the instance's current values. Edited
 * values are written back through save consumers, and the saving runnable then persists them.
 */
package com.prinerix.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Reading the singleton inside the lambda means every opened screen shows the latest
        // stored values, not those from registration time.
        return parent -> {
            WorldBoundConfig config = WorldBoundConfig.getInstance();

            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(class_2561.method_43471("worldbound.config.title"));

            ConfigEntryBuilder entryBuilder = builder.entryBuilder();
            ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43471("worldbound.config.category.general"));

            // The reset default of 180 seconds equals three minutes.
            general.addEntry(entryBuilder.startIntField(class_2561.method_43471("worldbound.config.startDelay"), config.startDelaySeconds)
                    .setDefaultValue(180)
                    .setTooltip(class_2561.method_43471("worldbound.config.startDelay.tooltip"))
                    .setSaveConsumer(newValue -> config.startDelaySeconds = newValue)
                    .build());

            // The reset default of 5400 seconds equals ninety minutes.
            general.addEntry(entryBuilder.startIntField(class_2561.method_43471("worldbound.config.shrinkDuration"), config.shrinkDurationSeconds)
                    .setDefaultValue(5400)
                    .setTooltip(class_2561.method_43471("worldbound.config.shrinkDuration.tooltip"))
                    .setSaveConsumer(newValue -> config.shrinkDurationSeconds = newValue)
                    .build());

            // Cloth Config runs this after the entries' save consumers have updated the fields, so
            // save() writes the edited values.
            builder.setSavingRunnable(() -> WorldBoundConfig.save());
            return builder.build();
        };
    }
}
