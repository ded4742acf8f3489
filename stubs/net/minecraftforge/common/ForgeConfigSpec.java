// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec (host class, not the mod's).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    // Host side: reads each value from the loaded data; a value missing there (all of them when the file is new)
    // is written with its default and comment, and the data saved
    public void acceptConfig(CommentedConfig data) {
        boolean missing = false;
        for (ConfigValue<?> value : values) {
            if (!data.contains(value.path)) {
                data.set(value.path, value.defaultValue);
                data.setComment(value.path, value.comment);
                missing = true;
            }
            value.load(data.get(value.path));
        }
        // Only a missing entry triggers a save, so a value corrected by load stays wrong in the
        // file and entries the spec lacks are kept; Forge writes corrections back and drops
        // unknown entries.
        if (missing) {
            levelComments.forEach(data::setComment);
            if (data instanceof FileConfig file) {
                file.save();
            }
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();

        // Comments add up until the next define or push, which takes them
        public Builder comment(String comment) {
            this.comment.add(comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (!comment.isEmpty()) {
                levelComments.put(List.copyOf(currentPath), takeComment());
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: " + currentPath);
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(min, max);
            comment("Range: " + min + " ~ " + max);
            return add(new IntValue(fullPath(path), defaultValue, takeComment(), min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(min, max);
            comment("Range: " + min + " ~ " + max);
            return add(new DoubleValue(fullPath(path), defaultValue, takeComment(), min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(levelComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment() {
            String joined = String.join("\n", comment);
            comment.clear();
            return joined;
        }

        private static void checkRange(double min, double max) {
            if (min > max) {
                throw new IllegalArgumentException("Range min most be less then max.");
            }
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private volatile T loaded;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        // The value read from the config file, or the default before configs are loaded
        public T get() {
            T value = loaded;
            return value != null ? value : defaultValue;
        }

        boolean isCorrect(Object raw) {
            return defaultValue.getClass().isInstance(raw);
        }

        Object correct(Object raw) {
            return defaultValue;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        // A value of the wrong kind or out of range is corrected, as Forge does
        private void load(Object raw) {
            loaded = convert(isCorrect(raw) ? raw : correct(raw));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    // A number in [min, max]: a number out of range is corrected to the nearest bound, anything else to the default
    private static class RangedValue<T extends Number> extends ConfigValue<T> {
        private final T min;
        private final T max;

        RangedValue(List<String> path, T defaultValue, String comment, T min, T max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        boolean isCorrect(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min.doubleValue() && n.doubleValue() <= max.doubleValue();
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof Number n) {
                return n.doubleValue() < min.doubleValue() ? min : n.doubleValue() > max.doubleValue() ? max : raw;
            }
            return super.correct(raw);
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, min, max);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
