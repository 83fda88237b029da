// Stand-in for the host's API: a menu slot over one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final Container EMPTY = new SimpleContainer(0);
    private final IItemHandler itemHandler;
    private final int handlerIndex;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY, index, x, y);
        this.itemHandler = itemHandler;
        this.handlerIndex = index;
    }


    @Override
    public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(handlerIndex, stack); }

    @Override
    public ItemStack getItem() { return itemHandler.getStackInSlot(handlerIndex); }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerIndex, stack);
        setChanged();
    }

    @Override
    public void setChanged() {}

    @Override
    public int getMaxStackSize() { return itemHandler.getSlotLimit(handlerIndex); }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        ItemStack maxAdd = stack.copyWithCount(stack.getMaxStackSize());
        ItemStack current = itemHandler.getStackInSlot(handlerIndex);
        if (itemHandler instanceof IItemHandlerModifiable handler) {
            handler.setStackInSlot(handlerIndex, ItemStack.EMPTY);
            ItemStack remainder = handler.insertItem(handlerIndex, maxAdd, true);
            handler.setStackInSlot(handlerIndex, current);
            return maxAdd.getCount() - remainder.getCount();
        }
        return current.getCount() + maxAdd.getCount() - itemHandler.insertItem(handlerIndex, maxAdd, true).getCount();
    }

    @Override
    public boolean mayPickup(Player player) { return !itemHandler.extractItem(handlerIndex, 1, true).isEmpty(); }

    @Override
    public ItemStack remove(int amount) { return itemHandler.extractItem(handlerIndex, amount, false); }
}
