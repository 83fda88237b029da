// Stand-in for the host's API: a registry of ids to values.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    T get(ResourceLocation id);
    ResourceLocation getKey(T value);
    boolean containsKey(ResourceLocation id);
    Set<ResourceLocation> keySet();
    /** Stand-in: how the host (DeferredRegister firing, vanilla bootstrap) fills the registry. */
    T register(ResourceLocation id, T value);
    /** Stand-in for data-driven tags: puts a value in a tag, and asks membership. */
    void bindTag(TagKey<T> tag, T value);
    boolean isIn(TagKey<T> tag, T value);


    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { registry.register(id, value); return value; }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return new Holder.Reference<>(value);
    }
}
