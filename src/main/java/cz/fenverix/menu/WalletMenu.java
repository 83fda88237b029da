/*
 * Opens a menu over a wallet item in the player's inventory, with two rows of nine wallet slots
 * above the player's slots. The wallet's contents are copied into an ItemStackHandler, and on the
 * server every change is written back into the wallet's container component. The slot holding the
 * wallet cannot be picked up, placed into or number-key swapped, and the menu stays valid only
 * while that slot holds the same stack object.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.economy.Cash;
import cz.fenverix.item.WalletItem;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class WalletMenu extends AbstractContainerMenu {
    /**
     * wallet keeps the exact stack reference that stillValid compares by identity.
     */
    public final int walletSlot; private final Inventory inventory; private final ItemStack wallet;
    public WalletMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) { this(id, inv, buf.readVarInt()); }
    public WalletMenu(int id, Inventory inv, int walletSlot) {
        super(FenveRix.WALLET_MENU.get(), id); this.walletSlot = walletSlot; inventory = inv; wallet = inv.getItem(walletSlot);
        ItemStackHandler h = new ItemStackHandler(Cash.WALLET_SIZE) {
            @Override public boolean isItemValid(int slot, ItemStack stack) { return WalletItem.accepts(stack); }
            // Writes all handler stacks back into the wallet on the server only; the client relies
            // on slot sync.
            @Override protected void onContentsChanged(int slot) { if (!inv.player.level().isClientSide) { wallet.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks)); inv.setChanged(); } }
        };
        NonNullList<ItemStack> contents = Cash.contents(wallet);
        // Copies only as many stacks as the wallet holds; the rest stay empty.
        for (int i = 0; i < contents.size(); i++) h.setStackInSlot(i, contents.get(i));
        for (int r = 0; r < 2; r++) for (int c = 0; c < 9; c++) addSlot(new SlotItemHandler(h, c + r * 9, 22 + c * 18, 56 + r * 18) {
            // A shift-click merge grows the stack in place and only marks the slot changed; write it back too.
            @Override public void setChanged() { h.setStackInSlot(getContainerSlot(), getItem()); }
        });
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) playerSlot(inv, 9 + r * 9 + c, 22 + c * 18, 110 + r * 18);
        for (int c = 0; c < 9; c++) playerSlot(inv, c, 22 + c * 18, 172);
    }
    /**
     * locked is fixed at construction, so the wallet's own slot refuses both take and place.
     */
    private void playerSlot(Inventory inv, int index, int x, int y) { boolean locked = index == walletSlot; addSlot(new Slot(inv, index, x, y) { @Override public boolean mayPickup(Player p) { return !locked; } @Override public boolean mayPlace(ItemStack s) { return !locked; } }); }
    /**
     * Identity comparison: replacing or moving the wallet stack closes the menu even if an equal
     * wallet sits there.
     */
    @Override public boolean stillValid(Player p) { return p.level().isClientSide || inventory.getItem(walletSlot) == wallet && wallet.getItem() instanceof WalletItem; }
    /**
     * For SWAP clicks the button is the hotbar or offhand index; swaps targeting the wallet's slot
     * are dropped, including the offhand swap when the wallet is in the offhand.
     */
    @Override public void clicked(int slot, int button, ClickType type, Player player) { if (type != ClickType.SWAP || button != walletSlot && (button != Inventory.SLOT_OFFHAND || walletSlot != Inventory.SLOT_OFFHAND)) super.clicked(slot, button, type, player); }
    @Override public ItemStack quickMoveStack(Player p, int index) {
        // The mayPickup check keeps shift-click from moving the wallet itself.
        if (!stillValid(p) || index < 0 || index >= slots.size()) return ItemStack.EMPTY; Slot slot = slots.get(index); if (!slot.hasItem() || !slot.mayPickup(p)) return ItemStack.EMPTY;
        // Wallet slots 0-17 move to player slots 18-53 filled from the end; player slots move into
        // wallet slots 0-17.
        ItemStack stack = slot.getItem(), before = stack.copy(); if (!moveItemStackTo(stack, index < 18 ? 18 : 0, index < 18 ? 54 : 18, index < 18)) return ItemStack.EMPTY;
        // Setting a copy through setByPlayer pushes the result into the handler, so the wallet
        // component is updated.
        slot.setByPlayer(stack.isEmpty() ? ItemStack.EMPTY : stack.copy()); slot.onTake(p, stack); return before;
    }
}
