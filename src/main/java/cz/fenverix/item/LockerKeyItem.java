/*
 * Key that toggles a shop lock on the clicked block. A locked block is unlocked only by the lock's
 * owner. An unlocked block is locked only when it has an inventory and its cable network has a
 * single manager the player owns, and the lock then stores the player's id and name.
 */
package cz.fenverix.item;

import cz.fenverix.shop.CableNetwork;
import cz.fenverix.shop.ShopLocks;
import cz.fenverix.sound.ModSounds;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public class LockerKeyItem extends Item {
  public LockerKeyItem() {
    super(new Item.Properties().stacksTo(1));
  }

  @Override
  public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
    // Routing onItemUseFirst to useOn lets the key act before the clicked block's own interaction.
    return useOn(context);
  }

  @Override
  public InteractionResult useOn(UseOnContext context) {
    // Client-side and player-less uses do nothing but still report success.
    if (!(context.getLevel() instanceof ServerLevel level) || context.getPlayer() == null)
      return InteractionResult.SUCCESS;
    var player = context.getPlayer();
    var pos = context.getClickedPos();
    var lock = ShopLocks.find(level, pos);
    if (lock != null) {
      if (!lock.owner().equals(player.getUUID())) {
        player.sendSystemMessage(Component.literal("Owner Locked"));
        return InteractionResult.SUCCESS;
      }
      ShopLocks.set(level, pos, null);
      player.sendSystemMessage(Component.translatable("fenverix.unlocked"));
      ModSounds.actor((ServerPlayer) player, ModSounds.result(null, "fenverix.unlocked", false));
      return InteractionResult.SUCCESS;
    }
    // Any of the three failed conditions gives the same not-owner message.
    var manager = CableNetwork.scan(level, pos).singleManager();
    if (CableNetwork.inventory(level, pos) == null || manager == null || !manager.isOwner(player)) {
      WrenchItem.tell(player, "fenverix.not_owner");
      return InteractionResult.SUCCESS;
    }
    ShopLocks.set(level, pos, new ShopLocks.Lock(player.getUUID(), player.getGameProfile().getName()));
    player.sendSystemMessage(Component.literal("Owner Locked"));
    return InteractionResult.SUCCESS;
  }
}
