/*
 * Decodes and encodes single item stacks as NBT, turning bad input into an empty stack instead of
 * an exception.
 */
package cz.fenverix.shop;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class SavedItems {
    private SavedItems() {}
    public static ItemStack read(HolderLookup.Provider registries, CompoundTag tag) {
        // Empty tags and counts outside 1 to 99 are rejected before decoding. A tag with no count
        // key skips this check.
        if (tag.isEmpty() || tag.contains("count") && (tag.getInt("count") < 1 || tag.getInt("count") > 99)) return ItemStack.EMPTY;
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return ItemStack.EMPTY;
        try { return ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result().orElse(ItemStack.EMPTY); }
        catch (RuntimeException ignored) { return ItemStack.EMPTY; }
    }
    public static CompoundTag write(HolderLookup.Provider registries, ItemStack stack, CompoundTag fallback) {
        // An empty or null stack stores a copy of the fallback, so later edits to the result
        // cannot change the caller's tag.
        return stack == null || stack.isEmpty() ? fallback.copy() : (CompoundTag) stack.save(registries);
    }
}
