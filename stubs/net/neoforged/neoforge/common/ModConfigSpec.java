// Stand-in for the host's API: config spec whose values hold their defaults until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Every value defined on the builder, in definition order. */
    public List<ConfigValue<?>> values() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment = "", translation;

        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder translation(String key) { translation = key; return this; }
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.removeLast(); return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            translation = null;
            return value;
        }

        private List<String> path(String name) {
            var p = new ArrayList<>(path);
            p.add(name);
            return p;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), def, comment, translation)); }

        public <T> ConfigValue<T> define(String name, T def) { return add(new ConfigValue<>(path(name), def, comment, translation, x -> x != null)); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), def, min, max, comment, translation)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), def, min, max, comment, translation)); }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V def) { return add(new EnumValue<>(path(name), def, comment, translation)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment, translation;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T def, String comment, String translation, Predicate<Object> validator) {
            this.path = List.copyOf(path);
            this.defaultValue = def;
            this.value = def;
            this.comment = comment;
            this.translation = translation;
            this.validator = validator;
        }

        public T get() { return value; }
        public T getAsDefault() { return defaultValue; }
        public T getDefault() { return defaultValue; }
        public void set(T value) { this.value = value; }
        public void save() {}
        public List<String> getPath() { return path; }
        public String getComment() { return comment; }
        public String getTranslationKey() { return translation; }
        /** True when the value would pass the spec's check (range, type) when read from a file. */
        public boolean test(Object candidate) { return validator.test(candidate); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment, String translation) { super(path, def, comment, translation, x -> x instanceof Boolean); }
        public boolean getAsBoolean() { return get(); }
        public boolean isTrue() { return get(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        public final int min, max;
        IntValue(List<String> path, int def, int min, int max, String comment, String translation) {
            super(path, def, comment, translation, x -> x instanceof Integer i && i >= min && i <= max);
            this.min = min; this.max = max;
        }
        public int getAsInt() { return get(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        public final double min, max;
        DoubleValue(List<String> path, double def, double min, double max, String comment, String translation) {
            super(path, def, comment, translation, x -> x instanceof Double d && d >= min && d <= max);
            this.min = min; this.max = max;
        }
        public double getAsDouble() { return get(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T def, String comment, String translation) {
            super(path, def, comment, translation, x -> def.getDeclaringClass().isInstance(x));
        }
    }
}
