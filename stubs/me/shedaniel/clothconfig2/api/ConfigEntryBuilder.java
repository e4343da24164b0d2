// Stand-in for Cloth Config's ConfigEntryBuilder, not the real library.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public IntFieldBuilder startIntField(class_2561 label, int value) {
        return new IntFieldBuilder(label, value);
    }

    /** An int field; once built it is its own entry. */
    public static class IntFieldBuilder {
        final class_2561 label;
        int value;
        Integer defaultValue;
        class_2561[] tooltip = new class_2561[0];
        Consumer<Integer> saveConsumer;

        IntFieldBuilder(class_2561 label, int value) {
            this.label = label;
            this.value = value;
        }

        public IntFieldBuilder setDefaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public IntFieldBuilder setTooltip(class_2561... tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public IntFieldBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        /**
         * Returns the builder itself, whereas Cloth Config builds a separate IntegerListEntry.
         */
        public IntFieldBuilder build() {
            return this;
        }
    }
}
