/*
 * Wraps a storage handler in one of four classes chosen so the wrapper passes instanceof checks
 * for IItemHandlerModifiable and BulkInventory exactly when the wrapped handler does. Reads,
 * insertion, slot limits and validity pass straight through. Extraction and setStackInSlot ask
 * ShopLocks.canExtract for the stored position on every call, so a lock set after wrapping still
 * applies to existing wrappers.
 */
package cz.fenverix.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Wraps a storage handler so that extraction and direct writes obey the position's shop lock,
 * as the compat handlers do; insertion stays allowed. The wrapper keeps the modifiable and bulk
 * views of what it wraps.
 */
public final class GuardedInventory {
    public static IItemHandler wrap(IItemHandler handler, ServerLevel level, BlockPos pos) {
        // For example, a handler that is both modifiable and bulk gets BulkModifiable, while one
        // that is neither gets the plain Guard.
        boolean modifiable = handler instanceof IItemHandlerModifiable, bulk = handler instanceof BulkInventory;
        return modifiable && bulk ? new BulkModifiable(handler, level, pos) : modifiable ? new Modifiable(handler, level, pos)
                : bulk ? new Bulk(handler, level, pos) : new Guard(handler, level, pos);
    }

    private static class Guard implements IItemHandler {
        final IItemHandler handler; final ServerLevel level; final BlockPos pos;
        /**
         * The immutable copy keeps the lock check tied to this block even if the caller later
         * reuses a mutable position.
         */
        Guard(IItemHandler handler, ServerLevel level, BlockPos pos) { this.handler = handler; this.level = level; this.pos = pos.immutable(); }
        public int getSlots() { return handler.getSlots(); }
        public ItemStack getStackInSlot(int slot) { return handler.getStackInSlot(slot); }
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return handler.insertItem(slot, stack, simulate); }
        // A locked position gives nothing.
        public ItemStack extractItem(int slot, int amount, boolean simulate) { return ShopLocks.canExtract(level, pos) ? handler.extractItem(slot, amount, simulate) : ItemStack.EMPTY; }
        public int getSlotLimit(int slot) { return handler.getSlotLimit(slot); }
        public boolean isItemValid(int slot, ItemStack stack) { return handler.isItemValid(slot, stack); }
    }

    private static class Modifiable extends Guard implements IItemHandlerModifiable {
        Modifiable(IItemHandler handler, ServerLevel level, BlockPos pos) { super(handler, level, pos); }
        public void setStackInSlot(int slot, ItemStack stack) {
            // Unlike extraction, a refused write throws, since setStackInSlot returns nothing that
            // could report the refusal.
            if (!ShopLocks.canExtract(level, pos)) throw new IllegalStateException("Owner Locked");
            ((IItemHandlerModifiable) handler).setStackInSlot(slot, stack);
        }
    }

    private static final class Bulk extends Guard implements BulkInventory {
        Bulk(IItemHandler handler, ServerLevel level, BlockPos pos) { super(handler, level, pos); }
        /**
         * Capacity only reads, so it is forwarded without a lock check.
         */
        public long capacity(ItemStack item) { return ((BulkInventory) handler).capacity(item); }
    }

    /**
     * Extends Modifiable to keep the guarded setStackInSlot, repeating capacity because a class
     * can extend only one parent.
     */
    private static final class BulkModifiable extends Modifiable implements BulkInventory {
        BulkModifiable(IItemHandler handler, ServerLevel level, BlockPos pos) { super(handler, level, pos); }
        public long capacity(ItemStack item) { return ((BulkInventory) handler).capacity(item); }
    }
}
