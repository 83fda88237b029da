// Stand-in for the host's API: Sophisticated storage's slots; a stack upgrade raises the slot limit past 64.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/**
 * Implements no item handler interface, unlike the real class, which extends NeoForge's
 * ItemStackHandler and so can be used as an IItemHandler.
 */
public class InventoryHandler {
    private final List<ItemStack> stacks = new ArrayList<>();
    private final int slotLimit;
    private final Runnable saveHandler;

    /** slotLimit is 64 times the stack upgrade multiplier. */
    public InventoryHandler(int slots, int slotLimit, Runnable saveHandler) {
        for (int i = 0; i < slots; i++) stacks.add(ItemStack.EMPTY);
        this.slotLimit = slotLimit;
        this.saveHandler = saveHandler;
    }

    public int getSlots() { return stacks.size(); }
    public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); saveHandler.run(); }
    public int getSlotLimit(int slot) { return slotLimit; }
    public int getStackLimit(int slot, ItemStack stack) { return Math.max(1, (int) ((long) slotLimit * stack.getMaxStackSize() / 64)); }
    public boolean isSlotAccessible(int slot) { return slot >= 0 && slot < stacks.size(); }
    /** No infinity upgrade in the stand-in. */
    public boolean isInfinite(int slot) { return false; }
    public boolean isItemValid(int slot, ItemStack stack) { return !stack.isEmpty(); }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks.get(slot);
        if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack)) return stack;
        int room = getStackLimit(slot, stack) - existing.getCount();
        int moved = Math.min(Math.max(0, room), stack.getCount());
        if (moved == 0) return stack;
        if (!simulate) {
            stacks.set(slot, stack.copyWithCount(existing.getCount() + moved));
            saveHandler.run();
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks.get(slot);
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(Math.min(amount, existing.getMaxStackSize()), existing.getCount());
        if (!simulate) {
            stacks.set(slot, existing.getCount() == taken ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
            saveHandler.run();
        }
        return existing.copyWithCount(taken);
    }
}
