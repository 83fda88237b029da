/*
 * Sums per-slot capacity for an item, deferring to BulkInventory when the handler implements it.
 */
package cz.fenverix.shop;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** Item-aware total capacity of an item handler. */
public final class StorageCapacity {
    public static long count(IItemHandler handler, ItemStack item) {
        if (handler instanceof BulkInventory bulk) return bulk.capacity(item);
        long capacity = 0;
        for (int i = 0; i < handler.getSlots(); i++) if (item.isEmpty() || handler.isItemValid(i, item))
            capacity += Math.max(0, Math.min(handler.getSlotLimit(i), item.isEmpty() ? 64 : item.getMaxStackSize()));
        return capacity;
    }
}
