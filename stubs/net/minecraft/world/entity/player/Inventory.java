// Stand-in for the host's API: the player inventory (36 main + 4 armour + offhand = 41 slots).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40, NOT_FOUND_INDEX = -1;
    private static final int SELECTION_SIZE = 9;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }
    public ItemStack getSelected() { return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY; }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable() && dest.getCount() < getMaxStackSize(dest);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return NOT_FOUND_INDEX;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return NOT_FOUND_INDEX;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == NOT_FOUND_INDEX) slot = getFreeSlot();
        return slot == NOT_FOUND_INDEX ? stack.getCount() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack there = getItem(slot);
        if (there.isEmpty()) {
            int n = Math.min(count, getMaxStackSize(stack));
            setItem(slot, stack.copyWithCount(n));
            return count - n;
        }
        int n = Math.min(count, getMaxStackSize(there) - there.getCount());
        if (n <= 0) return count;
        there.grow(n);
        return count - n;
    }

    /** Adds the stack (shrinking it), merging into matching stacks first, then empty main slots. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isDamaged()) {
            if (slot == -1) slot = getFreeSlot();
            if (slot >= 0) { items.set(slot, stack.copy()); stack.setCount(0); setChanged(); return true; }
            if (player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            stack.setCount(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        setChanged();
        if (stack.getCount() == before && player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
        return stack.getCount() < before;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == NOT_FOUND_INDEX) slot = getFreeSlot();
            if (slot == NOT_FOUND_INDEX) { player.drop(stack, false); break; }
            int room = stack.getMaxStackSize() - getItem(slot).getCount();
            // No slot update is sent to the client here, unlike Minecraft, which sends one to a
            // server player for each slot it fills.
            if (!add(slot, stack.split(room))) break;
        }
    }

    private NonNullList<ItemStack> listFor(int slot, int[] local) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) { local[0] = slot; return list; }
            slot -= list.size();
        }
        return null;
    }

    @Override public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }
    @Override public boolean isEmpty() { return compartments.stream().allMatch(l -> l.stream().allMatch(ItemStack::isEmpty)); }

    @Override public ItemStack getItem(int slot) {
        int[] local = new int[1];
        var list = slot < 0 ? null : listFor(slot, local);
        return list == null ? ItemStack.EMPTY : list.get(local[0]);
    }

    @Override public void setItem(int slot, ItemStack stack) {
        int[] local = new int[1];
        var list = slot < 0 ? null : listFor(slot, local);
        if (list != null) list.set(local[0], stack);
        setChanged();
    }

    @Override public ItemStack removeItem(int slot, int amount) {
        int[] local = new int[1];
        var list = slot < 0 ? null : listFor(slot, local);
        if (list == null || list.get(local[0]).isEmpty()) return ItemStack.EMPTY;
        ItemStack s = ContainerHelper.removeItem(list, local[0], amount);
        setChanged();
        return s;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        int[] local = new int[1];
        var list = slot < 0 ? null : listFor(slot, local);
        if (list == null) return ItemStack.EMPTY;
        ItemStack s = list.get(local[0]);
        list.set(local[0], ItemStack.EMPTY);
        return s;
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (ItemStack s : list) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    /**
     * Does nothing here, unlike Minecraft, where it counts each change to the inventory.
     */
    @Override public void setChanged() {}
    /**
     * Only the owning player passes here, while Minecraft accepts any player close enough to an
     * owner that has not been removed.
     */
    @Override public boolean stillValid(Player p) { return p == player && player.isAlive(); }
    @Override public void clearContent() { compartments.forEach(List::clear); setChanged(); }
}
