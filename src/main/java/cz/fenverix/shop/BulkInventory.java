package cz.fenverix.shop;

import net.minecraft.world.item.ItemStack;

/** Marks inventories that can report exact item-aware capacity. */
public interface BulkInventory {
    /**
     * Returns the total number of the given item the inventory could hold, used instead of a
     * per-slot sum.
     */
    long capacity(ItemStack item);
}
