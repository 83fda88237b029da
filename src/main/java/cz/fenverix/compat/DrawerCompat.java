/*
 * Adapts a Storage Drawers block entity to the NeoForge item handler and BulkInventory interfaces,
 * so shop code can read, fill and take from drawers. Each handler slot maps through the group's
 * accessible drawer slots to one drawer, and counts are read and written on the drawer directly
 * rather than through item stacks. Extraction and direct slot setting first ask ShopLocks whether
 * the position may be emptied.
 */
package cz.fenverix.compat;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

import cz.fenverix.shop.BulkInventory;
import cz.fenverix.shop.ShopLocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public final class DrawerCompat {
    public static IItemHandlerModifiable inventory(ServerLevel level, BlockPos pos) {
        // Returns null when the position holds no drawers block entity.
        return level.getBlockEntity(pos) instanceof BlockEntityDrawers drawers ? new Handler(level, pos, drawers) : null;
    }

    private record Handler(ServerLevel level, BlockPos pos, BlockEntityDrawers entity) implements IItemHandlerModifiable, BulkInventory {
        private IDrawer drawer(int slot) {
            // Slot numbers index the accessible-slots array, not the drawer ids themselves.
            return entity.getGroup().getDrawer(entity.getGroup().getAccessibleDrawerSlots()[slot]);
        }

        public int getSlots() {
            return entity.getGroup().isGroupValid() ? entity.getGroup().getAccessibleDrawerSlots().length : 0;
        }

        public ItemStack getStackInSlot(int slot) {
            IDrawer drawer = drawer(slot);
            // Disabled or suspended drawers read as empty; otherwise the stack copies the stored
            // prototype with the full stored count, which may exceed a normal stack size.
            return drawer.isEnabled() && !drawer.getAttributes().isSuspended()
                    ? drawer.getStoredItemPrototype().copyWithCount(drawer.getStoredItemCount()) : ItemStack.EMPTY;
        }

        public int getSlotLimit(int slot) {
            return drawer(slot).getMaxCapacity();
        }

        public boolean isItemValid(int slot, ItemStack stack) {
            return drawer(slot).canItemBeStored(stack);
        }

        public long capacity(ItemStack stack) {
            long capacity = 0;
            for (int slot = 0; slot < getSlots(); slot++) {
                IDrawer drawer = drawer(slot);
                // Drawers that report a negative capacity for the stack add nothing.
                if (drawer.isEnabled() && !drawer.getAttributes().isSuspended()) capacity += Math.max(0, drawer.getMaxCapacity(stack));
            }
            return capacity;
        }

        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            IDrawer drawer = drawer(slot);
            if (!isItemValid(slot, stack)) return stack;
            // Room is the drawer's accepting capacity minus what it already holds: with capacity
            // 2048, 2000 stored and 64 offered, 48 go in and a stack of 16 comes back.
            int inserted = Math.min(stack.getCount(), drawer.getAcceptingMaxCapacity(stack) - drawer.getStoredItemCount());
            if (inserted <= 0) return stack;
            if (!simulate) {
                // An empty drawer first takes a one-item prototype, and the drawer returned by
                // setStoredItem is the one whose count is then raised.
                if (drawer.isEmpty()) drawer = drawer.setStoredItem(stack.copyWithCount(1));
                drawer.setStoredItemCount(drawer.getStoredItemCount() + inserted);
                entity.setChanged();
            }
            return stack.copyWithCount(stack.getCount() - inserted);
        }

        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (!ShopLocks.canExtract(level, pos)) return ItemStack.EMPTY;
            IDrawer drawer = drawer(slot);
            if (!drawer.isEnabled() || drawer.getAttributes().isSuspended()
                    || !drawer.canItemBeExtracted(drawer.getStoredItemPrototype())) {
                return ItemStack.EMPTY;
            }
            // Negative requests become zero and large ones are capped at the stored count, so
            // asking for 100 with 30 stored gives 30; a simulated call returns that stack without
            // changing the drawer.
            int extracted = Math.min(Math.max(0, amount), drawer.getStoredItemCount());
            ItemStack out = drawer.getStoredItemPrototype().copyWithCount(extracted);
            if (!simulate && extracted > 0) {
                drawer.setStoredItemCount(drawer.getStoredItemCount() - extracted);
                entity.setChanged();
            }
            return out;
        }

        public void setStackInSlot(int slot, ItemStack stack) {
            if (!ShopLocks.canExtract(level, pos)) throw new IllegalStateException("Owner Locked");
            IDrawer drawer = drawer(slot);
            // An empty stack zeroes the count but keeps the prototype; a different item first
            // replaces the prototype with a one-item copy.
            if (stack.isEmpty()) {
                drawer.setStoredItemCount(0);
            } else {
                if (!ItemStack.isSameItemSameComponents(drawer.getStoredItemPrototype(), stack))
                    drawer = drawer.setStoredItem(stack.copyWithCount(1));
                drawer.setStoredItemCount(stack.getCount());
            }
            entity.setChanged();
        }
    }
}
