/*
 * Builds a menu for a trash block entity at a fixed position: five slots backed by the block
 * entity's contents on the server, plus the player's inventory. On the server, the menu stays
 * valid only for the owner within eight blocks, and container writes and actions are refused
 * otherwise. Actions either trash the contents or toggle auto-trash. The auto-trash flag is pushed
 * to the client through a MenuUpdates instance after each action and on every fifth game tick
 * while changes are broadcast.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.block.TrashEntity;
import cz.fenverix.net.MenuUpdates;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TrashMenu extends AbstractContainerMenu {
    public final BlockPos pos;
    private final Inventory inventory;
    public CompoundTag view = new CompoundTag();
    private final MenuUpdates updates = new MenuUpdates();
    /**
     * Game time of the last accepted action. Starting at -100 lets the first action at game time 0
     * pass, since 0 - (-100) = 100 is at least 4.
     */
    private long last = -100;
    public TrashMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) { this(id, inv, buf.readBlockPos()); }
    public TrashMenu(int id, Inventory inv, BlockPos pos) {
        super(FenveRix.TRASH_MENU.get(), id);
        this.pos = pos.immutable();
        this.inventory = inv;
        // On the server the container reads and writes straight through to the block entity
        SimpleContainer items = new SimpleContainer(5) {
            @Override public ItemStack getItem(int slot) {
                TrashEntity trash = entity();
                // The client keeps its own copy, filled by menu sync. On the server, a missing
                // block entity reads as an empty slot.
                return inv.player.level().isClientSide ? super.getItem(slot) : trash == null ? ItemStack.EMPTY : trash.contents.get(slot);
            }
            @Override public void setItem(int slot, ItemStack stack) {
                if (inv.player.level().isClientSide) { super.setItem(slot, stack); return; }
                TrashEntity trash = entity();
                if (trash != null && stillValid(inv.player)) { trash.contents.set(slot, stack); trash.setChanged(); }
            }
            @Override public ItemStack removeItem(int slot, int amount) {
                if (inv.player.level().isClientSide) return super.removeItem(slot, amount);
                TrashEntity trash = entity();
                if (trash == null || !stillValid(inv.player)) return ItemStack.EMPTY;
                ItemStack stack = ContainerHelper.removeItem(trash.contents, slot, amount);
                trash.setChanged();
                return stack;
            }
            // Removes up to a full stack of 64 through the same checked removal path.
            @Override public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, 64); }
            @Override public void setChanged() { TrashEntity trash = entity(); if (trash != null) trash.setChanged(); }
        };
        for (int i = 0; i < 5; i++) addSlot(new Slot(items, i, 52 + i * 18, 48));
        for (int row = 0; row < 3; row++) for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inv, 9 + row * 9 + slot, 16 + slot * 18, 108 + row * 18));
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inv, slot, 16 + slot * 18, 166));
    }
    /**
     * Looks the block entity up again on each call and returns null once the block is gone or is
     * replaced by another type.
     */
    private TrashEntity entity() { return inventory.player.level().getBlockEntity(pos) instanceof TrashEntity trash ? trash : null; }
    /**
     * The client side always passes. On the server, 64 is 8 squared, so the player's squared
     * distance to the block centre must be at most 8 blocks.
     */
    @Override public boolean stillValid(Player player) { TrashEntity trash = entity(); return player.level().isClientSide || trash != null && trash.isOwner(player) && player.distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) <= 64; }
    // Actions are rate limited to one every 4 ticks
    public void action(ServerPlayer player, String action, CompoundTag data) {
        // Unknown action names still use up the cooldown and trigger a resend.
        if (stillValid(player) && player.level().getGameTime() - last >= 4) { last = player.level().getGameTime(); TrashEntity trash = entity(); if (action.equals("trash")) trash.trash(); if (action.equals("auto_trash")) { trash.autoTrash = !trash.autoTrash; trash.setChanged(); } broadcastChanges(); send(player); }
    }
    public void send(ServerPlayer player) {
        if (!stillValid(player)) return;
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("AutoTrash", entity().autoTrash);
        // MenuUpdates drops the tag when the flag is unchanged and the last send is recent.
        updates.send(player, containerId, tag);
    }
    /**
     * Limits the periodic resend to game ticks divisible by 5.
     */
    @Override public void broadcastChanges() { super.broadcastChanges(); if (inventory.player instanceof ServerPlayer player && player.level().getGameTime() % 5 == 0) send(player); }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack copy = stack.copy();
        // Trash slots 0 to 4 move into player slots 5 to 40, filling from the end. Player slots
        // move into trash slots 0 to 4.
        if (!moveItemStackTo(stack, index < 5 ? 5 : 0, index < 5 ? 41 : 5, index < 5)) return ItemStack.EMPTY;
        slot.setByPlayer(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        slot.onTake(player, stack);
        return copy;
    }
}
