/*
 * Adapts a Functional Storage block entity to the NeoForge item handler and BulkInventory
 * interfaces by delegating to its BigInventoryHandler. The block entity is recognised by its class
 * name, and its handler is fetched by reflection, so no compile-time type for the block entity is
 * needed. Extraction and direct slot setting are gated by ShopLocks; the other calls pass through.
 */
package cz.fenverix.compat;

import com.buuz135.functionalstorage.inventory.BigInventoryHandler;

import cz.fenverix.shop.BulkInventory;
import cz.fenverix.shop.ShopLocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public final class FunctionalCompat {
    public static IItemHandlerModifiable inventory(ServerLevel level, BlockPos pos) {
        BlockEntity entity = level.getBlockEntity(pos);
        if (entity == null || !entity.getClass().getName().startsWith("com.buuz135.functionalstorage.")) return null;
        try {
            Object handler = entity.getClass().getMethod("getHandler").invoke(entity);
            // Creative handlers and handlers of any other type are not wrapped, and a failed
            // reflective lookup also yields null.
            return handler instanceof BigInventoryHandler big && !big.isCreative() ? new Handler(level, pos, big) : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private record Handler(ServerLevel level, BlockPos pos, BigInventoryHandler delegate)
            implements IItemHandlerModifiable, BulkInventory {
        public int getSlots() {
            return delegate.getStoredStacks().size();
        }

        public ItemStack getStackInSlot(int slot) {
            BigInventoryHandler.BigStack stack = delegate.getStoredStacks().get(slot);
            // Slots report the stored prototype with the full stored amount, not capped to a
            // normal stack size.
            return stack.getStack().copyWithCount(stack.getAmount());
        }

        public int getSlotLimit(int slot) {
            return delegate.getSlotLimit(slot);
        }

        public boolean isItemValid(int slot, ItemStack stack) {
            return delegate.isItemValid(slot, stack);
        }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return delegate.insertItem(slot, stack, simulate);
        }

        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ShopLocks.canExtract(level, pos) ? delegate.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
        }

        public void setStackInSlot(int slot, ItemStack stack) {
            if (!ShopLocks.canExtract(level, pos)) throw new IllegalStateException("Owner Locked");
            BigInventoryHandler.BigStack stored = delegate.getStoredStacks().get(slot);
            // A non-empty stack sets the prototype to a one-item copy; an empty stack clears it
            // only when the handler is not locked, so a locked slot keeps its item type at amount
            // zero.
            if (!stack.isEmpty()) stored.setStack(stack.copyWithCount(1));
            else if (!delegate.isLocked()) stored.setStack(ItemStack.EMPTY);
            stored.setAmount(stack.getCount());
            delegate.onChange();
        }

        public long capacity(ItemStack stack) {
            long value = 0;
            for (int slot = 0; slot < getSlots(); slot++) {
                // With an empty stack, every slot's plain limit counts; otherwise only slots that
                // accept the stack count, each with its limit for that stack.
                if (stack.isEmpty() || isItemValid(slot, stack))
                    value += stack.isEmpty() ? getSlotLimit(slot) : delegate.getSlotLimit(slot, stack);
            }
            return value;
        }
    }
}
