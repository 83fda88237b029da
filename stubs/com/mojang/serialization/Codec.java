// Stand-in for the host's API: a codec; here it encodes to and parses from NBT only.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = nbt(IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    Codec<Boolean> BOOL = nbt(ByteTag::valueOf, t -> ((NumericTag) t).getAsByte() != 0);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** Stand-in factory: a codec from an NBT encoder and decoder (decoder errors become error results). */
    static <A> Codec<A> nbt(Function<A, Tag> encode, Function<Tag, A> decode) {
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                // Any format other than NBT gives an error here; the library's codecs work with
                // any DynamicOps, such as JSON.
                if (ops.base() != NbtOps.INSTANCE) return DataResult.error(() -> "Only NBT is supported");
                try { return DataResult.success((T) encode.apply(input)); }
                catch (RuntimeException e) { return DataResult.error(() -> String.valueOf(e.getMessage())); }
            }
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                if (ops.base() != NbtOps.INSTANCE || !(input instanceof Tag tag)) return DataResult.error(() -> "Only NBT is supported");
                try {
                    A value = decode.apply(tag);
                    return value == null ? DataResult.error(() -> "Could not decode " + tag) : DataResult.success(value);
                } catch (RuntimeException e) { return DataResult.error(() -> String.valueOf(e.getMessage())); }
            }
        };
    }
}
