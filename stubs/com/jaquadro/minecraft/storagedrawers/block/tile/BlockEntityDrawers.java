// Stand-in for the host's API: a drawer block entity with a group of standard drawers.
package com.jaquadro.minecraft.storagedrawers.block.tile;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerAttributes;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityDrawers extends BlockEntity {
    /** A drawer holding up to stackCapacity stacks of one item. */
    public final class StandardDrawer implements IDrawer {
        private ItemStack prototype = ItemStack.EMPTY;
        private int count;

        @Override public ItemStack getStoredItemPrototype() { return prototype; }
        @Override public IDrawer setStoredItem(ItemStack stack) {
            if (ItemStack.isSameItemSameComponents(prototype, stack)) return this;
            prototype = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
            count = 0;
            setChanged();
            return this;
        }
        @Override public int getStoredItemCount() { return prototype.isEmpty() ? 0 : count; }
        @Override public void setStoredItemCount(int amount) {
            if (prototype.isEmpty()) return;
            count = Math.max(0, Math.min(amount, getMaxCapacity()));
            if (count == 0) prototype = ItemStack.EMPTY;
            setChanged();
        }
        @Override public int getMaxCapacity(ItemStack stack) { return (stack.isEmpty() ? 64 : stack.getMaxStackSize()) * stackCapacity; }
        @Override public int getAcceptingMaxCapacity(ItemStack stack) { return getMaxCapacity(stack); }
        @Override public boolean canItemBeStored(ItemStack stack) {
            return prototype.isEmpty() ? !stack.isEmpty() : ItemStack.isSameItemSameComponents(prototype, stack);
        }
        @Override public boolean canItemBeExtracted(ItemStack stack) { return !prototype.isEmpty() && ItemStack.isSameItemSameComponents(prototype, stack); }
        @Override public IDrawerAttributes getAttributes() { return attributes; }
    }

    private final int stackCapacity;
    private final IDrawerAttributes attributes = new IDrawerAttributes() { };
    private final IDrawer[] drawers;
    private final IDrawerGroup group = new IDrawerGroup() {
        @Override public int getDrawerCount() { return drawers.length; }
        @Override public IDrawer getDrawer(int slot) { return drawers[slot]; }
        @Override public int[] getAccessibleDrawerSlots() { return IntStream.range(0, drawers.length).toArray(); }
        @Override public boolean isGroupValid() { return !isRemoved(); }
    };

    public BlockEntityDrawers(BlockEntityType<?> type, BlockPos pos, BlockState state, int drawerCount, int stackCapacity) {
        super(type, pos, state);
        this.stackCapacity = stackCapacity;
        drawers = new IDrawer[drawerCount];
        for (int i = 0; i < drawerCount; i++) drawers[i] = new StandardDrawer();
    }

    public IDrawerGroup getGroup() { return group; }
}
