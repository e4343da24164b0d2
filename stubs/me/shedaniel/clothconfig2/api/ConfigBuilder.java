// Stand-in for Cloth Config's ConfigBuilder, not the real library.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ConfigBuilder {
    private class_437 parent;
    private class_2561 title = class_2561.literal("Config");
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Runnable savingRunnable = () -> { };

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(class_2561 title) {
        return categories.computeIfAbsent(title.getString(), k -> new ConfigCategory(title));
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    /**
     * Builds a text screen rather than Cloth Config's graphical one; its entries can be set by
     * number and saved.
     */
    public class_437 build() {
        return new Screen(title, new ArrayList<>(categories.values()), savingRunnable);
    }

    /** The built config screen, shown as text; entries are numbered from 1 across all categories. */
    public static class Screen extends class_437 {
        private final List<ConfigCategory> categories;
        private final List<ConfigEntryBuilder.IntFieldBuilder> entries = new ArrayList<>();
        private final Runnable savingRunnable;

        Screen(class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
            super(title);
            this.categories = categories;
            this.savingRunnable = savingRunnable;
            categories.forEach(c -> entries.addAll(c.entries));
        }

        @Override
        public String render() {
            StringBuilder out = new StringBuilder("== " + title.getString() + " ==\n");
            int n = 0;
            for (ConfigCategory category : categories) {
                out.append('[').append(category.title.getString()).append("]\n");
                for (ConfigEntryBuilder.IntFieldBuilder e : category.entries) {
                    out.append(++n).append(". ").append(e.label.getString()).append(": ").append(e.value);
                    if (e.defaultValue != null) out.append(" (default ").append(e.defaultValue).append(')');
                    for (class_2561 line : e.tooltip) out.append("\n   ").append(line.getString());
                    out.append('\n');
                }
            }
            return out.toString();
        }

        @Override
        public String setValue(int n, String value) {
            if (n < 1 || n > entries.size()) return "No entry " + n + " (1 to " + entries.size() + ")";
            try {
                entries.get(n - 1).value = Integer.parseInt(value.trim());
                return null;
            } catch (NumberFormatException e) {
                return "Not an integer: " + value;
            }
        }

        @Override
        public void save() {
            for (ConfigEntryBuilder.IntFieldBuilder e : entries) {
                if (e.saveConsumer != null) e.saveConsumer.accept(e.value);
            }
            savingRunnable.run();
        }
    }
}
