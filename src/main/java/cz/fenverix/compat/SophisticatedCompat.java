/*
 * Wraps a Sophisticated Storage block's inventory handler as a NeoForge item handler and
 * BulkInventory. Slots that are inaccessible or infinite are hidden: they read as empty, accept
 * nothing, give nothing and add no capacity. The remaining calls go straight to the delegate.
 */
package cz.fenverix.compat;

import cz.fenverix.shop.BulkInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

public final class SophisticatedCompat {
    public static IItemHandlerModifiable inventory(ServerLevel level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof StorageBlockEntity storage
                ? new Handler(storage.getStorageWrapper().getInventoryHandler()) : null;
    }

    private record Handler(InventoryHandler delegate) implements IItemHandlerModifiable, BulkInventory {
        public int getSlots() {
            return delegate.getSlots();
        }

        public ItemStack getStackInSlot(int slot) {
            return delegate.isSlotAccessible(slot) && !delegate.isInfinite(slot)
                    ? delegate.getStackInSlot(slot).copy() : ItemStack.EMPTY;
        }

        public int getSlotLimit(int slot) {
            return delegate.getSlotLimit(slot);
        }

        public boolean isItemValid(int slot, ItemStack stack) {
            return delegate.isSlotAccessible(slot) && !delegate.isInfinite(slot) && delegate.isItemValid(slot, stack);
        }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Stacks refused by the checks above come back unchanged.
            return isItemValid(slot, stack) ? delegate.insertItem(slot, stack, simulate) : stack;
        }

        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return delegate.isSlotAccessible(slot) && !delegate.isInfinite(slot)
                    ? delegate.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }

        public void setStackInSlot(int slot, ItemStack stack) {
            delegate.setStackInSlot(slot, stack);
        }

        public long capacity(ItemStack stack) {
            long value = 0;
            for (int slot = 0; slot < getSlots(); slot++) {
                if (!delegate.isSlotAccessible(slot) || delegate.isInfinite(slot)) continue;
                // With an empty stack, each visible slot's plain limit counts; otherwise only
                // visible slots that accept the stack count, each with its stack limit for that
                // item.
                if (stack.isEmpty() || isItemValid(slot, stack))
                    value += stack.isEmpty() ? getSlotLimit(slot) : delegate.getStackLimit(slot, stack);
            }
            return value;
        }
    }
}
