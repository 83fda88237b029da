// Stand-in for the host's API: Functional Storage's bulk inventory, one item type per slot.
package com.buuz135.functionalstorage.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public abstract class BigInventoryHandler {
    public static class BigStack {
        private ItemStack stack;
        private int amount;

        public BigStack(ItemStack stack, int amount) { setStack(stack); this.amount = amount; }
        public ItemStack getStack() { return stack; }
        public void setStack(ItemStack stack) { this.stack = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1); }
        public int getAmount() { return amount; }
        public void setAmount(int amount) { this.amount = amount; }
    }

    private final List<BigStack> storedStacks = new ArrayList<>();
    private final int stacksPerSlot;

    protected BigInventoryHandler(int slots, int stacksPerSlot) {
        this.stacksPerSlot = stacksPerSlot;
        for (int i = 0; i < slots; i++) storedStacks.add(new BigStack(ItemStack.EMPTY, 0));
    }

    public abstract void onChange();
    public abstract boolean isLocked();
    public abstract boolean isCreative();

    public List<BigStack> getStoredStacks() { return storedStacks; }

    public int getSlotLimit(int slot) {
        if (isCreative()) return Integer.MAX_VALUE;
        ItemStack stored = storedStacks.get(slot).getStack();
        return stacksPerSlot * (stored.isEmpty() ? 64 : stored.getMaxStackSize());
    }

    public int getSlotLimit(int slot, ItemStack stack) {
        return isCreative() ? Integer.MAX_VALUE : stacksPerSlot * stack.getMaxStackSize();
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        if (slot < 0 || slot >= storedStacks.size() || stack.isEmpty()) return false;
        ItemStack stored = storedStacks.get(slot).getStack();
        if (stored.isEmpty()) return !isLocked();
        return ItemStack.isSameItemSameComponents(stored, stack);
    }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (!isItemValid(slot, stack)) return stack;
        BigStack big = storedStacks.get(slot);
        int inserted = Math.max(0, Math.min(getSlotLimit(slot, stack) - big.getAmount(), stack.getCount()));
        if (!simulate && inserted > 0) {
            big.setStack(stack);
            big.setAmount(big.getAmount() + inserted);
            onChange();
        }
        return inserted == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - inserted);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0 || slot < 0 || slot >= storedStacks.size()) return ItemStack.EMPTY;
        BigStack big = storedStacks.get(slot);
        if (big.getStack().isEmpty() || big.getAmount() <= 0) return ItemStack.EMPTY;
        int taken = Math.min(amount, big.getAmount());
        ItemStack out = big.getStack().copyWithCount(taken);
        if (!simulate) {
            big.setAmount(big.getAmount() - taken);
            if (big.getAmount() == 0 && !isLocked()) big.setStack(ItemStack.EMPTY);
            onChange();
        }
        return out;
    }
}
