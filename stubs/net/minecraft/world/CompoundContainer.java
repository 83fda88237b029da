// Stand-in for the host's API: two containers seen as one (double chest).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Joins two containers into one slot range: slots below the first's size go to it, later ones to
 * the second, shifted down (first of 27, slot 30 gives second slot 3).
 */
public class CompoundContainer implements Container {
    private final Container container1, container2;

    public CompoundContainer(Container first, Container second) { container1 = first; container2 = second; }

    private Container part(int slot) { return slot >= container1.getContainerSize() ? container2 : container1; }
    private int local(int slot) { return slot >= container1.getContainerSize() ? slot - container1.getContainerSize() : slot; }
    public boolean contains(Container c) { return container1 == c || container2 == c; }

    @Override public int getContainerSize() { return container1.getContainerSize() + container2.getContainerSize(); }
    @Override public boolean isEmpty() { return container1.isEmpty() && container2.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return part(slot).getItem(local(slot)); }
    @Override public ItemStack removeItem(int slot, int amount) { return part(slot).removeItem(local(slot), amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return part(slot).removeItemNoUpdate(local(slot)); }
    @Override public void setItem(int slot, ItemStack stack) { part(slot).setItem(local(slot), stack); }
    @Override public int getMaxStackSize() { return container1.getMaxStackSize(); }
    @Override public void setChanged() { container1.setChanged(); container2.setChanged(); }
    @Override public boolean stillValid(Player player) { return container1.stillValid(player) && container2.stillValid(player); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return part(slot).canPlaceItem(local(slot), stack); }
    @Override public void clearContent() { container1.clearContent(); container2.clearContent(); }
}
