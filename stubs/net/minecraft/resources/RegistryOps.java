// Stand-in for the host's API: ops that carry registry access around a plain format.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final HolderLookup.Provider registries;
    public RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) { this.delegate = delegate; this.registries = registries; }
    public HolderLookup.Provider registries() { return registries; }
    @Override public DynamicOps<T> base() { return delegate.base(); }
}
