/*
 * Holds one shop offer: a storage position, the sold item, a price and a bundle size. save and
 * load persist only those plus the panel. stock, capacity, connected and mixed are runtime values
 * that available combines into a sale check.
 */
package cz.fenverix.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** One panel offer assigned to one storage inventory. */
public class Offer {
    public BlockPos storage;
    public ItemStack item = ItemStack.EMPTY;
    public long price;
    /**
     * Items handed over per purchase. load clamps it to 1..64.
     */
    public int bundle = 1;
    public long stock;
    public long capacity;
    public boolean connected;
    public boolean mixed;
    public BlockPos panel;

    public Offer(BlockPos storage) { this.storage = storage.immutable(); }

    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Storage", storage.asLong());
        tag.putLong("Price", price);
        tag.putInt("Bundle", bundle);
        // An empty item is left out. On load the missing compound reads as an empty tag, which
        // parseOptional turns into an empty stack.
        if (!item.isEmpty()) tag.put("Item", item.save(provider));
        if (panel != null) tag.putLong("Panel", panel.asLong());
        return tag;
    }

    public static Offer load(CompoundTag tag, HolderLookup.Provider provider) {
        Offer o = new Offer(BlockPos.of(tag.getLong("Storage")));
        o.price = tag.getLong("Price");
        // A missing or zero bundle becomes 1, and values above 64 become 64.
        o.bundle = Math.clamp(tag.getInt("Bundle"), 1, 64);
        o.item = ItemStack.parseOptional(provider, tag.getCompound("Item"));
        if (tag.contains("Panel")) o.panel = BlockPos.of(tag.getLong("Panel"));
        return o;
    }

    public boolean available() {
        // Saleable only when every runtime flag agrees and storage holds at least one full bundle,
        // for example stock 5 with bundle 6 fails.
        return connected && !mixed && !item.isEmpty() && price > 0 && stock >= bundle;
    }
}
