/*
 * Opens a five-slot menu over a keychain item that sits in a player inventory slot, with the
 * player's 36 inventory slots below it. The constructor copies the item's stored contents into an
 * item handler, and each server-side change to that handler is written back onto the same keychain
 * stack. stillValid requires that slot to still hold that exact stack object, and clicked,
 * quickMoveStack and the locked player slot keep the keychain itself from being moved.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.item.KeychainItem;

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

public class PocketMenu extends AbstractContainerMenu {
    public final int heldSlot;
    private final Inventory inventory;
    /**
     * Kept by reference so that writes land on the live stack and stillValid can compare identity
     * with ==.
     */
    private final ItemStack keychain;

    public PocketMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) { this(id, inv, buf.readVarInt()); }
    public PocketMenu(int id, Inventory inv, int slot) {
        super(FenveRix.POCKET_MENU.get(), id);
        heldSlot = slot;
        inventory = inv;
        keychain = inv.getItem(slot);
        // Entries the component does not fill stay EMPTY, so a keychain with no container
        // component opens with five empty slots.
        var contents = NonNullList.<ItemStack>withSize(5, ItemStack.EMPTY);
        keychain.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(contents);
        var handler = new ItemStackHandler(5) {
            // Only stacks that KeychainItem.accepts allows can be inserted into the keychain
            // slots.
            @Override public boolean isItemValid(int slot, ItemStack stack) { return KeychainItem.accepts(stack); }
            // Writes the handler contents back onto the keychain item on the server
            @Override protected void onContentsChanged(int slot) {
                if (!inv.player.level().isClientSide) {
                    keychain.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks));
                    inv.setChanged();
                }
            }
        };
        for (int i = 0; i < 5; i++) handler.setStackInSlot(i, contents.get(i));
        // Slot i sits at x = 52 + 18i, so the five slots span x 52 to 124 on row y 48 and become
        // menu indices 0 to 4.
        for (int i = 0; i < 5; i++) addSlot(new SlotItemHandler(handler, i, 52 + 18 * i, 48));
        // Inventory index 9 + 9·row + column maps to menu indices 5 to 31; for example, row 1
        // column 0 is inventory index 18 drawn at (16, 106). The hotbar follows as menu indices 32
        // to 40.
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++) playerSlot(inv, 9 + row * 9 + column, 16 + column * 18, 88 + row * 18);
        for (int column = 0; column < 9; column++) playerSlot(inv, column, 16 + column * 18, 146);
    }
    // The slot holding the keychain itself is locked while the menu is open
    private void playerSlot(Inventory inv, int i, int x, int y) {
        addSlot(new Slot(inv, i, x, y) {
            @Override public boolean mayPickup(Player player) { return i != heldSlot; }
            @Override public boolean mayPlace(ItemStack stack) { return i != heldSlot; }
        });
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().isClientSide || heldSlot >= 0 && heldSlot < inventory.getContainerSize()
                && inventory.getItem(heldSlot) == keychain && keychain.getItem() instanceof KeychainItem;
    }

    @Override
    public void clicked(int slot, int button, ClickType type, Player player) {
        // A number-key swap whose button equals heldSlot would move the keychain, so it is
        // dropped, as is any click once the menu is no longer valid.
        if (stillValid(player) && (type != ClickType.SWAP || button != heldSlot)) super.clicked(slot, button, type, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), copy = stack.copy();
        // Keychain slots (index below 5) move into player indices 5 to 40, filling from the end.
        // Player slots move into keychain indices 0 to 4.
        if (!moveItemStackTo(stack, index < 5 ? 5 : 0, index < 5 ? 41 : 5, index < 5)) return ItemStack.EMPTY;
        slot.setByPlayer(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        slot.onTake(player, stack);
        return copy;
    }
}
