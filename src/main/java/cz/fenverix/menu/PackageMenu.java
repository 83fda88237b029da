/*
 * Opens a package item held in the player's inventory as a 27-slot grid above the player's
 * inventory. Whether it may be filled is decided once from its sealed state. Every change to the
 * grid is written on the server back into the item's container component, and the sender is
 * recorded once it holds anything. The package's own inventory slot is locked against pickup,
 * placing and number-key swaps, so the stack being edited stays where stillValid expects it.
 */
package cz.fenverix.menu;

import cz.fenverix.FenveRix;
import cz.fenverix.item.CardItem;
import cz.fenverix.item.PackageBoxItem;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class PackageMenu extends AbstractContainerMenu {
    public final int packageSlot;
    private final Inventory inventory;
    private final ItemStack parcel;

    public PackageMenu(int id, Inventory inv, RegistryFriendlyByteBuf b) {
        this(id, inv, b.readVarInt());
    }

    public PackageMenu(int id, Inventory inv, int slot) {
        super(FenveRix.PACKAGE_MENU.get(), id);
        inventory = inv;
        packageSlot = slot;
        parcel = inv.getItem(slot);
        // editable is captured once, so sealing the parcel while the menu is open does not lock
        // the grid.
        var editable = !PackageBoxItem.sealed(parcel);
        if (editable && !inv.player.level().isClientSide) {
            CompoundTag d = CardItem.data(parcel);
            d.putBoolean("Editable", true);
            d.remove("Sealed");
            parcel.set(DataComponents.CUSTOM_DATA, CustomData.of(d));
        }

        // Changes are persisted only on the server. The client handler just mirrors slots.
        var h = new ItemStackHandler(PackageBoxItem.SIZE) {
            @Override
            public boolean isItemValid(int i, ItemStack s) {
                // Sealed parcels accept nothing, and items that cannot fit inside container items
                // are rejected even when editable.
                return editable && s.getItem().canFitInsideContainerItems();
            }

            @Override
            protected void onContentsChanged(int i) {
                if (!inv.player.level().isClientSide) {
                    parcel.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(stacks));
                    // Record the sender once an editable parcel has contents.
                    if (editable && inv.player instanceof ServerPlayer p
                            && stacks.stream().anyMatch(s -> !s.isEmpty()))
                        PackageBoxItem.sender(parcel, p);
                    inv.setChanged();
                }
            }
        };
        // Loads the stored contents before the slots exist, so loading does not run through slot
        // change hooks.
        NonNullList<ItemStack> list = PackageBoxItem.contents(parcel);
        for (var i = 0; i < list.size(); i++) h.setStackInSlot(i, list.get(i));
        // Handler index is r * 9 + c. For r = 1 and c = 2 this is index 11, drawn at x = 79 + 36 =
        // 115 and y = 48 + 18 = 66.
        for (var r = 0; r < 3; r++) for (var c = 0; c < 9; c++)
            addSlot(new SlotItemHandler(h, r * 9 + c, 79 + c * 18, 48 + r * 18) {
                @Override
                public void setChanged() {
                    // A shift-click merge grows the stack in place and only marks the slot changed,
                    // so the stack is set again to write the parcel back.
                    h.setStackInSlot(getContainerSlot(), getItem());
                }
            });
        // Menu slots 27 to 53 map to inventory indices 9 to 35, and menu slots 54 to 62 map to the
        // hotbar, indices 0 to 8.
        for (var r = 0; r < 3; r++) for (var c = 0; c < 9; c++)
            playerSlot(inv, 9 + r * 9 + c, 79 + c * 18, 121 + r * 18);
        for (var c = 0; c < 9; c++) playerSlot(inv, c, 79 + c * 18, 179);
    }

    private void playerSlot(Inventory inv, int i, int x, int y) {
        addSlot(new Slot(inv, i, x, y) {
            @Override
            public boolean mayPickup(Player p) {
                // Blocks taking the parcel out while it is open.
                return i != packageSlot;
            }

            @Override
            public boolean mayPlace(ItemStack s) {
                return i != packageSlot;
            }
        });
    }

    @Override
    public boolean stillValid(Player p) {
        return p.level().isClientSide
                || inventory.getItem(packageSlot) == parcel
                        && parcel.getItem() instanceof PackageBoxItem;
    }

    @Override
    public void clicked(int i, int button, ClickType type, Player p) {
        // For SWAP the button is the hotbar index or the offhand index, so a number-key or offhand
        // swap aimed at the parcel's own slot is ignored.
        if (type == ClickType.SWAP && (button == packageSlot || button == Inventory.SLOT_OFFHAND && packageSlot == Inventory.SLOT_OFFHAND))
            return;
        super.clicked(i, button, type, p);
    }

    @Override
    public ItemStack quickMoveStack(Player p, int i) {
        // 63 is 27 parcel slots plus 36 player slots.
        if (!stillValid(p) || i < 0 || i >= 63) return ItemStack.EMPTY;
        Slot slot = slots.get(i);
        if (!slot.hasItem() || !slot.mayPickup(p)) return ItemStack.EMPTY;
        ItemStack s = slot.getItem();
        ItemStack original = s.copy();
        // Parcel items go to the player slots, filling from the end so the hotbar comes first.
        // Player items go into the parcel, where each slot's placement rules apply.
        if (i < 27 ? !moveItemStackTo(s, 27, 63, true) : !moveItemStackTo(s, 0, 27, false))
            return ItemStack.EMPTY;
        // Sets a copy through the slot so the handler's change hook runs and the parcel is
        // rewritten.
        slot.setByPlayer(s.isEmpty() ? ItemStack.EMPTY : s.copy());
        slot.onTake(p, s);
        return original;
    }
}
