// Stand-in for the host's API: one drawer slot holding one item type in bulk.
package com.jaquadro.minecraft.storagedrawers.api.storage;

import net.minecraft.world.item.ItemStack;

public interface IDrawer {
    ItemStack getStoredItemPrototype();
    /** Sets the item held (count resets when the item changes); returns the drawer now holding it. */
    IDrawer setStoredItem(ItemStack prototype);
    int getStoredItemCount();
    void setStoredItemCount(int amount);
    int getMaxCapacity(ItemStack prototype);
    int getAcceptingMaxCapacity(ItemStack prototype);
    boolean canItemBeStored(ItemStack stack);
    boolean canItemBeExtracted(ItemStack stack);
    IDrawerAttributes getAttributes();

    default int getMaxCapacity() { return getMaxCapacity(getStoredItemPrototype()); }
    default boolean isEmpty() { return getStoredItemPrototype().isEmpty(); }
    default boolean isEnabled() { return true; }
}
