// Stand-in for the host's API: a dyed item's colour.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    public static final Codec<DyedItemColor> CODEC = Codec.nbt(c -> {
        CompoundTag tag = new CompoundTag();
        tag.putInt("rgb", c.rgb);
        if (!c.showInTooltip) tag.putBoolean("show_in_tooltip", false);
        return tag;
    }, t -> {
        CompoundTag tag = (CompoundTag) t;
        if (!tag.contains("rgb", Tag.TAG_ANY_NUMERIC)) throw new IllegalArgumentException("No rgb in " + tag);
        return new DyedItemColor(tag.getInt("rgb"), !tag.contains("show_in_tooltip") || tag.getBoolean("show_in_tooltip"));
    });
}
