// Stand-in for the host's API: a custom model number.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;

public record CustomModelData(int value) {
    public static final Codec<CustomModelData> CODEC = Codec.nbt(c -> IntTag.valueOf(c.value), t -> new CustomModelData(((NumericTag) t).getAsInt()));
}
