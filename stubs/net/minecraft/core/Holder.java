// Stand-in for the host's API: a reference to a registry value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) { return () -> value; }

    /** A holder of a registered value. */
    record Reference<T>(T value) implements Holder<T> {}
}
