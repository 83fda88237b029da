/*
 * Defines a single-stack keychain that opens a pocket menu tied to the inventory slot it was used
 * from and previews its stored items in a tooltip. The contents live in the stack's container
 * component, and accepts lists the three item kinds that count as keychain contents.
 */
package cz.fenverix.item;

import cz.fenverix.menu.PocketMenu;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public class KeychainItem extends Item {
    public KeychainItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Five slots are read and padded with empty stacks; when all five are empty no preview is
        // returned.
        NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
        stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        return items.stream().anyMatch(i -> !i.isEmpty()) ? Optional.of(new PackageTooltip(items)) : Optional.empty();
    }

    public static boolean accepts(ItemStack stack) {
        return stack.getItem() instanceof VaultKeyItem || stack.getItem() instanceof LockerKeyItem
                || stack.getItem() instanceof WrenchItem;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer server) {
            // Main hand maps to the selected hotbar slot and off hand to Inventory.SLOT_OFFHAND;
            // the same index goes to the server menu and, through the buffer, to the client menu.
            int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            server.openMenu(new SimpleMenuProvider(
                            (id, inv, opener) -> new PocketMenu(id, inv, slot), player.getItemInHand(hand).getHoverName()),
                    buf -> buf.writeVarInt(slot));
        }
        // sidedSuccess reports success on the client and consume on the server, while the menu
        // itself opens only on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
