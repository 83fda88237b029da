/*
 * Post card that names one recipient. While carried it is bound through PostCardItem.bind, and
 * using it as its owner opens FriendsCardMenu for the held slot. select stores the recipient and a
 * snapshot of their primary post box in custom data, while recipient resolves the primary box
 * again from PostData on each call.
 */
package cz.fenverix.item;

import cz.fenverix.menu.FriendsCardMenu;
import cz.fenverix.post.PostData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class FriendsPostCardItem extends Item {
  public FriendsPostCardItem() {
    super(new Properties().stacksTo(1));
  }

  @Override
  public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    if (entity instanceof ServerPlayer player)
      PostCardItem.bind(stack, player);
  }

  /**
   * Unlike CardItem.owned, this needs no card id, only a matching owner.
   */
  public static boolean owned(ItemStack stack, Player player) {
    CompoundTag tag = CardItem.data(stack);
    return stack.getItem() instanceof FriendsPostCardItem && tag.hasUUID("Owner")
        && tag.getUUID("Owner").equals(player.getUUID());
  }

  public static PostData.Box recipient(ItemStack stack, ServerPlayer player) {
    CompoundTag tag = CardItem.data(stack);
    // Null unless the caller owns the card and a recipient was chosen; the stored PostBox, Pos and
    // Dimension are not used here.
    return owned(stack, player) && tag.hasUUID("Recipient")
        ? PostData.get(player.serverLevel()).primary(player.getServer(), tag.getUUID("Recipient"))
        : null;
  }

  public static boolean select(ItemStack stack, ServerPlayer player, UUID id, String name) {
    PostCardItem.bind(stack, player);
    // Nothing is written when the caller does not own the card or the recipient has no primary
    // box.
    if (!owned(stack, player))
      return false;
    PostData.Box box = PostData.get(player.serverLevel()).primary(player.getServer(), id);
    if (box == null)
      return false;
    CompoundTag tag = CardItem.data(stack);
    tag.putUUID("Recipient", id);
    tag.putString("RecipientName", name);
    tag.putUUID("PostBox", box.id);
    // Position and dimension are read back by the tooltip below.
    tag.putLong("Pos", box.pos.asLong());
    tag.putString("Dimension", box.dimension);
    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    return true;
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.getItemInHand(hand);
    if (player instanceof ServerPlayer server) {
      PostCardItem.bind(stack, server);
      if (owned(stack, player)) {
        // 40 is the offhand slot
        int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : Inventory.SLOT_OFFHAND;
        server.openMenu(new SimpleMenuProvider((id, inv, actor) -> new FriendsCardMenu(id, inv, slot),
            stack.getHoverName()), buf -> buf.writeVarInt(slot));
      } else
        WrenchItem.tell(player, "fenverix.not_owner");
    }
    // Returns success on the client and consume on the server, whatever the ownership check
    // decided.
    return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    CompoundTag tag = CardItem.data(stack);
    lines.add(Component.translatable("fenverix.card.owner", tag.getString("OwnerName")));
    lines.add(Component.translatable("fenverix.post.recipient",
        tag.hasUUID("Recipient") ? tag.getString("RecipientName") : Component.translatable("fenverix.ui.none").getString()));
    if (tag.hasUUID("Recipient"))
      lines.add(Component.literal(tag.getString("Dimension") + " · " + BlockPos.of(tag.getLong("Pos")).toShortString()));
  }
}
