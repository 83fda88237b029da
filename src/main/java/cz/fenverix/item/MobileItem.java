/*
 * Single-stack phone item that opens the mobile app of AppMenu on the server, bound to the
 * inventory slot that holds it.
 */
package cz.fenverix.item;

import cz.fenverix.menu.AppMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MobileItem extends Item {
    public MobileItem() { super(new Properties().stacksTo(1)); }

    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer server) {
            // Passing the slot index lets AppMenu close itself once this exact stack leaves that
            // slot.
            int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
            AppMenu.open(server, AppMenu.MOBILE, slot, player.getItemInHand(hand).getHoverName());
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
