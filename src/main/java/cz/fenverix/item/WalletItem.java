/*
 * A single-stack wallet whose contents are read with Cash.contents and written back as its
 * container component. On the server it opens as a WalletMenu bound to the slot it is held in.
 * accepts names the item kinds it takes: cash, post cards and friends post cards. While carried,
 * it binds each card inside to the carrier and addresses unaddressed post cards the carrier owns
 * to the carrier's primary box.
 */
package cz.fenverix.item;

import cz.fenverix.economy.Cash;
import cz.fenverix.menu.WalletMenu;
import cz.fenverix.post.PostData;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public class WalletItem extends Item {
    public WalletItem() {
        super(new Properties().stacksTo(1));
    }

    public static boolean accepts(ItemStack stack) {
        return stack.getItem() instanceof CashItem
                || stack.getItem() instanceof PostCardItem
                || stack.getItem() instanceof FriendsPostCardItem;
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server and only on game ticks divisible by 20, so the cards are checked
        // once a second rather than every tick.
        if (!(entity instanceof ServerPlayer player) || level.getGameTime() % 20 != 0) return;
        NonNullList<ItemStack> items = Cash.contents(stack);
        boolean changed = false;
        for (ItemStack item : items) {
            if (!(item.getItem() instanceof PostCardItem) && !(item.getItem() instanceof FriendsPostCardItem)) continue;
            ItemStack before = item.copy();
            // Friends post cards are also bound through PostCardItem.bind, but only plain post
            // cards are addressed below.
            PostCardItem.bind(item, player);
            CompoundTag tag = CardItem.data(item);
            if (item.getItem() instanceof PostCardItem && tag.getUUID("Owner").equals(player.getUUID()) && !tag.hasUUID("PostBox")) {
                PostData.Box box = PostData.get(player.serverLevel()).primary(player.getServer(), player.getUUID());
                if (box != null) {
                    PostCardItem.address(item, box);
                }
            }
            // Each card is compared with its copy from before, so the container is rewritten only
            // when a bind or an address actually changed something.
            changed |= !ItemStack.matches(before, item);
        }
        if (changed) {
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // 40 is the offhand slot
        int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
        if (player instanceof ServerPlayer serverPlayer) {
            // The slot is written into the buffer so the client builds its copy of the menu on the
            // same inventory slot as the server.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (id, inventory, e) -> new WalletMenu(id, inventory, slot),
                    player.getItemInHand(hand).getHoverName()
            ), buffer -> buffer.writeVarInt(slot));
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
