// Stand-in for the host's API: ops that carry registry access around a plain format.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    public RegistryOps(DynamicOps<T> delegate) { this.delegate = delegate; }
    @Override public DynamicOps<T> base() { return delegate.base(); }
}
