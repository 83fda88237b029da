// Stand-in for the host's API: a hopper with 5 slots that pulls from above and pushes to where it faces.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity extends BlockEntity implements Hopper {
    public static final int MOVE_ITEM_SPEED = 8;
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int cooldownTime = -1;

    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.HOPPER, pos, state); }

    /**
     * A hopper that feeds another hopper does not pass on a transfer cooldown here, as vanilla
     * does.
     */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (--hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        if (!state.getValue(HopperBlock.ENABLED)) return;
        boolean moved = ejectItems(level, pos, state, hopper);
        if (!hopper.isFull()) moved |= suckInItems(level, hopper);
        if (moved) { hopper.cooldownTime = MOVE_ITEM_SPEED; hopper.setChanged(); }
    }

    private boolean isFull() { return items.stream().allMatch(s -> !s.isEmpty() && s.getCount() >= s.getMaxStackSize()); }

    /** A Container at the position: a container block entity, or the whole double chest. */
    public static Container getContainerAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ChestBlock chest) return ChestBlock.getContainer(chest, state, level, pos, true);
        return level.getBlockEntity(pos) instanceof Container c ? c : null;
    }

    /** Pulls one item from the container above into the hopper. */
    public static boolean suckInItems(Level level, Hopper hopper) {
        // Takes only from a container above and ignores per-side slot rules; vanilla also picks up
        // item entities lying above the hopper.
        Container source = getContainerAt(level, BlockPos.containing(hopper.getLevelX(), hopper.getLevelY() + 1.0, hopper.getLevelZ()));
        if (source == null) return false;
        for (int i = 0; i < source.getContainerSize(); i++) {
            ItemStack s = source.getItem(i);
            if (s.isEmpty()) continue;
            if (addItem(hopper, s.copyWithCount(1)).isEmpty()) { source.removeItem(i, 1); source.setChanged(); return true; }
        }
        return false;
    }

    private static boolean ejectItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.getValue(HopperBlock.FACING);
        Container target = getContainerAt(level, pos.relative(facing));
        if (target == null) return false;
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            ItemStack s = hopper.getItem(i);
            if (s.isEmpty()) continue;
            if (addItem(target, s.copyWithCount(1)).isEmpty()) { hopper.removeItem(i, 1); target.setChanged(); return true; }
        }
        return false;
    }

    /** Puts the stack into the container (matching stacks first, then empty slots); returns the rest. */
    public static ItemStack addItem(Container into, ItemStack stack) {
        // Vanilla walks the slots once in order, so an earlier empty slot wins over a later
        // matching stack; these two passes fill matching stacks anywhere first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < into.getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack there = into.getItem(i);
                if (!into.canPlaceItem(i, stack)) continue;
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int n = Math.min(stack.getCount(), into.getMaxStackSize(there) - there.getCount());
                    if (n > 0) { there.grow(n); stack.shrink(n); into.setChanged(); }
                } else if (pass == 1 && there.isEmpty()) {
                    into.setItem(i, stack.split(Math.min(stack.getCount(), into.getMaxStackSize(stack))));
                }
            }
        }
        return stack;
    }

    @Override public double getLevelX() { return worldPosition.getX() + 0.5; }
    @Override public double getLevelY() { return worldPosition.getY() + 0.5; }
    @Override public double getLevelZ() { return worldPosition.getZ() + 0.5; }
    @Override public boolean isGridAligned() { return true; }
    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return ContainerHelper.removeItem(items, slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); stack.limitSize(getMaxStackSize(stack)); }
    /**
     * There is no reach check here; vanilla also requires the player to be near the hopper.
     */
    @Override public boolean stillValid(Player player) { return level != null && level.getBlockEntity(worldPosition) == this; }
    @Override public void clearContent() { items.clear(); }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        items = NonNullList.withSize(5, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        cooldownTime = tag.getInt("TransferCooldown");
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("TransferCooldown", cooldownTime);
    }
}
