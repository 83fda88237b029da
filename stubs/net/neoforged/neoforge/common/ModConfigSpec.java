// Stand-in for the host's API: config spec whose values hold their defaults until set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Every value defined on the builder, in definition order. */
    public List<ConfigValue<?>> values() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comments and translation keys are discarded here; NeoForge's builder keeps them on the
         * next defined value.
         */
        public Builder comment(String... lines) { return this; }
        public Builder translation(String key) { return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(name, def)); }

        /**
         * min and max are dropped here, while NeoForge keeps the range to check the value when the
         * config is loaded or corrected.
         */
        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(name, def)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(name, def)); }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V def) { return add(new EnumValue<>(name, def)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private T value;

        ConfigValue(String name, T def) {
            this.path = List.of(name);
            this.defaultValue = def;
            this.value = def;
        }

        /**
         * Returns the default until set, even with no config loaded; NeoForge throws when a value
         * is read before its config is loaded.
         */
        public T get() { return value; }
        public T getDefault() { return defaultValue; }
        public void set(T value) { this.value = value; }
        public List<String> getPath() { return path; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean def) { super(name, def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int def) { super(name, def); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String name, double def) { super(name, def); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String name, T def) { super(name, def); }
    }
}
