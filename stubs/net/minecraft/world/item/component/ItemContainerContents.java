// Stand-in for the host's API: the stacks stored in an item (up to 256 slots, trailing empties dropped).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = Codec.nbt(ItemContainerContents::write, ItemContainerContents::read);
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        if (items.size() > 256) throw new IllegalArgumentException("Got " + items.size() + " items, but maximum is 256");
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isEmpty()) last--;
        if (last < 0) return EMPTY;
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i <= last; i++) copy.add(items.get(i).copy());
        return new ItemContainerContents(copy);
    }

    public void copyInto(NonNullList<ItemStack> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }
    public Stream<ItemStack> stream() { return items.stream().map(ItemStack::copy); }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }
    @Override public int hashCode() {
        int h = 0;
        for (ItemStack s : items) h = 31 * h + (s.isEmpty() ? 0 : 31 * s.getItem().hashCode() + s.getCount());
        return h;
    }

    private static Tag write(ItemContainerContents c) {
        ListTag list = new ListTag();
        for (int i = 0; i < c.items.size(); i++) {
            if (c.items.get(i).isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            slot.putInt("slot", i);
            // Stacks are saved with RegistryAccess.EMPTY instead of the caller's registries,
            // unlike vanilla, whose codec writes each stack through the registry-aware ops it is
            // given.
            slot.put("item", c.items.get(i).save(RegistryAccess.EMPTY));
            list.add(slot);
        }
        return list;
    }
    private static ItemContainerContents read(Tag tag) {
        if (!(tag instanceof ListTag list)) throw new IllegalArgumentException("Not a list: " + tag);
        NonNullList<ItemStack> items = NonNullList.withSize(Math.min(256, list.stream().mapToInt(t -> ((CompoundTag) t).getInt("slot") + 1).max().orElse(0)), ItemStack.EMPTY);
        for (Tag t : list) {
            CompoundTag slot = (CompoundTag) t;
            int i = slot.getInt("slot");
            if (i < 0 || i >= 256) throw new IllegalArgumentException("Slot " + i + " out of range");
            items.set(i, ItemStack.parse(RegistryAccess.EMPTY, slot.get("item")).orElseThrow(() -> new IllegalArgumentException("Bad item in slot " + i)));
        }
        return fromItems(items);
    }
}
