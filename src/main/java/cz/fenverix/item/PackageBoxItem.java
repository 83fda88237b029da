/*
 * A single-stack item that holds up to 27 item stacks in its container component and records a
 * sender in its custom data. pack splits a list of stacks into sealed boxes through parcel, while
 * contents and filled read the stored slots back. sealed reads the Sealed and Editable flags that
 * seal writes. On the server, using the box opens a PackageMenu bound to the inventory slot it
 * sits in, and a filled box shows its items through a PackageTooltip.
 */
package cz.fenverix.item;

import cz.fenverix.FenveRix;
import cz.fenverix.menu.PackageMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public class PackageBoxItem extends Item {
    /**
     * Slot count of one box: contents pads to it, pack starts a new box each time a batch reaches
     * it, and PackageTooltip caps its list at it.
     */
    public static final int SIZE = 27;

    public PackageBoxItem() {
        super(new Properties().stacksTo(1));
    }

    /**
     * Writes the sender's UUID and profile name into custom data and stores the tag back; once the
     * UUID is present, getName shows the box as from that name.
     */
    public static void sender(ItemStack stack, ServerPlayer sender) {
        CompoundTag tag = CardItem.data(stack);
        tag.putUUID("Sender", sender.getUUID());
        tag.putString("SenderName", sender.getGameProfile().getName());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public Component getName(ItemStack stack) {
        Component name = super.getName(stack);
        CompoundTag tag = CardItem.data(stack);
        return tag.hasUUID("Sender") ? Component.translatable("fenverix.package.from_name", name, tag.getString("SenderName")) : name;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return filled(stack) ? Optional.of(new PackageTooltip(contents(stack))) : Optional.empty();
    }

    /**
     * Returning false keeps a box from being placed inside other container items.
     */
    @Override
    public boolean canFitInsideContainerItems() {
        return false;
    }

    /**
     * Returns a new list of exactly SIZE slots with the stored items copied into it in order;
     * every slot is empty when the stack has no container component.
     */
    public static NonNullList<ItemStack> contents(ItemStack stack) {
        NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        return items;
    }

    public static boolean filled(ItemStack stack) {
        // The item check comes first, so a stack of another kind never counts as filled even if it
        // carries a container component.
        return stack.getItem() instanceof PackageBoxItem && contents(stack).stream().anyMatch(item -> !item.isEmpty());
    }

    /**
     * An empty box is never sealed, and a filled box counts as sealed when Sealed is set or
     * Editable is absent or false, so a filled box with neither flag is sealed.
     */
    public static boolean sealed(ItemStack stack) {
        CompoundTag tag = CardItem.data(stack);
        return filled(stack) && (tag.getBoolean("Sealed") || !tag.getBoolean("Editable"));
    }

    public static void seal(ItemStack stack) {
        CompoundTag tag = CardItem.data(stack);
        tag.putBoolean("Sealed", true);
        tag.remove("Editable");
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Splits each source into pieces no larger than its max stack size, one slot per piece, and
     * starts a new box every SIZE slots. For example, 100 items that stack to 64 fill two slots of
     * 64 and 36, and 30 full slots give one box of 27 and one of 3. Sources are copied, so the
     * input list is not shrunk, and an empty input returns an empty list.
     */
    public static List<ItemStack> pack(List<ItemStack> items) {
        List<ItemStack> packages = new ArrayList<>();
        List<ItemStack> current = new ArrayList<>();

        for (ItemStack source : items) {
            ItemStack remaining = source.copy();
            while (!remaining.isEmpty()) {
                int size = Math.min(remaining.getCount(), remaining.getMaxStackSize());
                current.add(remaining.copyWithCount(size));
                remaining.shrink(size);
                if (current.size() == SIZE) {
                    packages.add(parcel(current));
                    current.clear();
                }
            }
        }

        if (!current.isEmpty()) {
            packages.add(parcel(current));
        }

        return packages;
    }

    /**
     * Stores the items first and then seals, so every box from pack is sealed as soon as it holds
     * anything.
     */
    private static ItemStack parcel(List<ItemStack> items) {
        ItemStack stack = new ItemStack(FenveRix.PACKAGE_BOX.get());
        stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        seal(stack);
        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // 40 is the offhand slot
        int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
        // Only the server opens the menu, and it writes the slot into the buffer so the client
        // builds its menu on the same slot.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, entity) -> new PackageMenu(id, inventory, slot), player.getItemInHand(hand).getHoverName()),
                    buffer -> buffer.writeVarInt(slot));
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
