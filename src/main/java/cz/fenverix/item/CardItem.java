/*
 * Bank card bound to the first server player who carries it. Each inventory tick tries to bind,
 * which writes the owner id, name and a random card id into the stack's custom data once and makes
 * sure the owner's bank account exists. owned accepts a player only for a bound card of this item
 * type.
 */
package cz.fenverix.item;

import cz.fenverix.economy.BankData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class CardItem extends Item {
  public CardItem() {
    super(new Properties().stacksTo(1));
  }

  /**
   * Returns a copy of the custom data, so edits take effect only after stack.set, as in bind.
   */
  public static CompoundTag data(ItemStack stack) {
    return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
  }

  public static void bind(ItemStack stack, ServerPlayer player) {
    CompoundTag tag = data(stack);
    // Already-bound cards keep their first owner and card id.
    if (tag.hasUUID("Owner"))
      return;
    tag.putUUID("Owner", player.getUUID());
    tag.putString("OwnerName", player.getGameProfile().getName());
    tag.putUUID("CardId", UUID.randomUUID());
    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    BankData.get(player.serverLevel()).account(player.getUUID());
  }

  public static boolean owned(ItemStack stack, UUID player) {
    CompoundTag tag = data(stack);
    return stack.getItem() instanceof CardItem && tag.hasUUID("Owner") && tag.hasUUID("CardId")
        && tag.getUUID("Owner").equals(player);
  }

  @Override
  public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    if (entity instanceof ServerPlayer player)
      bind(stack, player);
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    // Unbound cards show an empty owner name.
    lines.add(Component.translatable("fenverix.card.owner", data(stack).getString("OwnerName")));
  }
}
