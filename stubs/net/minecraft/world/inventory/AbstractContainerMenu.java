// Stand-in for the host's API: a menu of slots that moves items like vanilla.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    public final NonNullList<Slot> slots = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int id) { return slots.get(id); }
    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> list = NonNullList.create();
        for (Slot s : slots) list.add(s.getItem());
        return list;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; sendAllDataToRemote(); }

    public void sendAllDataToRemote() {
        for (int i = 0; i < slots.size(); i++) lastSlots.set(i, slots.get(i).getItem().copy());
        remoteCarried = carried.copy();
        // No data slots exist here, so an empty array is sent where Minecraft sends the menu's
        // tracked data values.
        if (synchronizer != null) synchronizer.sendInitialData(this, getItems(), carried.copy(), new int[0]);
    }

    /** Pushes every slot that changed since the last call to the synchronizer. */
    public void broadcastChanges() {
        // Only the synchronizer hears about changes here, while Minecraft's menu also tells its
        // added slot listeners and syncs data slots.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy.copy());
            }
        }
        if (!ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried.copy());
        }
    }


    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Drag clicks (QUICK_CRAFT) do nothing here, unlike Minecraft, which spreads the carried
        // stack over the dragged slots, and no crash report wraps a failing click.
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.getInventory();
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            boolean primary = button == 0;
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!getCarried().isEmpty()) {
                    if (primary) { player.drop(getCarried(), true); setCarried(ItemStack.EMPTY); }
                    else player.drop(getCarried().split(1), true);
                }
            } else if (type == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            } else {
                if (slotId < 0) return;
                Slot slot = slots.get(slotId);
                ItemStack inSlot = slot.getItem();
                ItemStack held = getCarried();
                // Item click overrides such as bundles are not consulted here, unlike Minecraft,
                // which lets the carried or clicked item handle the click first.
                if (inSlot.isEmpty()) {
                    if (!held.isEmpty()) setCarried(slot.safeInsert(held, primary ? held.getCount() : 1));
                } else if (slot.mayPickup(player)) {
                    if (held.isEmpty()) {
                        int n = primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                        slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(s -> { setCarried(s); slot.onTake(player, s); });
                    } else if (slot.mayPlace(held)) {
                        if (ItemStack.isSameItemSameComponents(inSlot, held)) setCarried(slot.safeInsert(held, primary ? held.getCount() : 1));
                        else if (held.getCount() <= slot.getMaxStackSize(held)) { setCarried(inSlot); slot.setByPlayer(held); }
                    } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                        slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player)
                                .ifPresent(s -> { held.grow(s.getCount()); slot.onTake(player, s); });
                    }
                }
                slot.setChanged();
            }
        } else if (type == ClickType.SWAP && (button >= 0 && button < 9 || button == 40)) {
            ItemStack hotbar = inventory.getItem(button);
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (hotbar.isEmpty() && inSlot.isEmpty()) return;
            if (hotbar.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, inSlot);
                    slot.onSwapCraft(inSlot.getCount());
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                }
            } else if (inSlot.isEmpty()) {
                if (slot.mayPlace(hotbar)) {
                    int max = slot.getMaxStackSize(hotbar);
                    if (hotbar.getCount() > max) slot.setByPlayer(hotbar.split(max));
                    else { inventory.setItem(button, ItemStack.EMPTY); slot.setByPlayer(hotbar); }
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(hotbar)) {
                int max = slot.getMaxStackSize(hotbar);
                if (hotbar.getCount() > max) {
                    slot.setByPlayer(hotbar.split(max));
                    slot.onTake(player, inSlot);
                    if (!inventory.add(inSlot)) player.drop(inSlot, true);
                } else {
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(hotbar);
                    slot.onTake(player, inSlot);
                }
            }
        } else if (type == ClickType.CLONE && player.hasInfiniteMaterials() && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) setCarried(slot.getItem().copyWithCount(slot.getItem().getMaxStackSize()));
        } else if (type == ClickType.THROW && getCarried().isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            int n = button == 0 ? 1 : slot.getItem().getCount();
            ItemStack thrown = slot.safeTake(n, Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clickedSlot = slots.get(slotId);
            ItemStack held = getCarried();
            if (!held.isEmpty() && (!clickedSlot.hasItem() || !clickedSlot.mayPickup(player))) {
                int start = button == 0 ? 0 : slots.size() - 1, step = button == 0 ? 1 : -1;
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = start; i >= 0 && i < slots.size() && held.getCount() < held.getMaxStackSize(); i += step) {
                        Slot s = slots.get(i);
                        if (s.hasItem() && canItemQuickReplace(s, held, true) && s.mayPickup(player) && canTakeItemForPickAll(held, s)) {
                            ItemStack st = s.getItem();
                            if (pass != 0 || st.getCount() != st.getMaxStackSize())
                                held.grow(s.safeTake(st.getCount(), held.getMaxStackSize() - held.getCount(), player).getCount());
                        }
                    }
                }
            }
        }
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public static boolean canItemQuickReplace(Slot slot, ItemStack stack, boolean stackSizeMatters) {
        boolean empty = slot == null || !slot.hasItem();
        return !empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())
                ? slot.getItem().getCount() + (stackSizeMatters ? 0 : stack.getCount()) <= stack.getMaxStackSize()
                : empty;
    }

    public void removed(Player player) {
        if (player instanceof ServerPlayer sp) {
            ItemStack c = getCarried();
            if (!c.isEmpty()) {
                if (player.isAlive() && !sp.hasDisconnected()) player.getInventory().placeItemBackInInventory(c);
                else player.drop(c, false);
                setCarried(ItemStack.EMPTY);
            }
        }
    }

    protected void clearContainer(Player player, Container container) {
        if (!player.isAlive() || player instanceof ServerPlayer sp && sp.hasDisconnected()) {
            for (int i = 0; i < container.getContainerSize(); i++) player.drop(container.removeItemNoUpdate(i), false);
        } else {
            for (int i = 0; i < container.getContainerSize(); i++) {
                Inventory inv = player.getInventory();
                if (inv.player instanceof ServerPlayer) inv.placeItemBackInInventory(container.removeItemNoUpdate(i));
            }
        }
    }


    public void setItem(int slotId, int stateId, ItemStack stack) { getSlot(slotId).set(stack); this.stateId = stateId; }


    public void setCarried(ItemStack stack) { carried = stack; }
    public ItemStack getCarried() { return carried; }
    public int getStateId() { return stateId; }

    /** Vanilla merge: first into matching stacks, then into the first empty slot that accepts it. */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack there = slot.getItem();
                if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int total = there.getCount() + stack.getCount(), max = slot.getMaxStackSize(there);
                    if (total <= max) { stack.setCount(0); there.setCount(total); slot.setChanged(); moved = true; }
                    else if (there.getCount() < max) { stack.shrink(max - there.getCount()); there.setCount(max); slot.setChanged(); moved = true; }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }
}
