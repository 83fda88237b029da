// Stand-in for the host's API: a map codec, here only the factory that builds the value.
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> factory;
    private MapCodec(Supplier<A> factory) { this.factory = factory; }
    public static <A> MapCodec<A> unit(Supplier<A> factory) { return new MapCodec<>(factory); }
    public A create() { return factory.get(); }
}
