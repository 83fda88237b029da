/*
 * A single-stack card that is bound to the first server player holding it and then addressed to
 * one of that player's post boxes. Binding and addressing both write into the stack's custom data.
 * The card addresses itself on inventory ticks while it has no box, and right-clicking
 * re-addresses it to the owner's primary box. Clicking an owned post box makes that box's inbox
 * primary and addresses the card to it, and the tooltip reads the same tags back.
 */
package cz.fenverix.item;

import cz.fenverix.block.PostBoxEntity;
import cz.fenverix.post.PostData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class PostCardItem extends Item {
    public PostCardItem() {
        super(new Properties().stacksTo(1));
    }

    /**
     * Sets the owner only once; later calls with any player leave the stored owner and name
     * unchanged, so the first server player to hold or use the card keeps it.
     */
    public static void bind(ItemStack stack, ServerPlayer player) {
        CompoundTag tag = CardItem.data(stack);
        if (!tag.hasUUID("Owner")) {
            tag.putUUID("Owner", player.getUUID());
            tag.putString("OwnerName", player.getGameProfile().getName());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /**
     * Stores the box id, its dimension string and its position packed into a long, which
     * appendHoverText unpacks with BlockPos.of.
     */
    public static void address(ItemStack stack, PostData.Box box) {
        CompoundTag tag = CardItem.data(stack);
        tag.putUUID("PostBox", box.id);
        tag.putString("Dimension", box.dimension);
        tag.putLong("Pos", box.pos.asLong());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (entity instanceof ServerPlayer player) {
            bind(stack, player);
            CompoundTag tag = CardItem.data(stack);
            // Only an unaddressed card held by its owner is addressed, so a card carried by
            // another player stays blank.
            if (!tag.hasUUID("PostBox") && tag.getUUID("Owner").equals(player.getUUID())) {
                PostData.Box box = PostData.get(player.serverLevel()).primary(player.getServer(), player.getUUID());
                // On a null box the card stays unaddressed and is tried again on the next tick.
                if (box != null) {
                    address(stack, box);
                }
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            bind(stack, serverPlayer);
            // A card bound to another player only reports not_owner and keeps whatever address it
            // has.
            if (!CardItem.data(stack).getUUID("Owner").equals(serverPlayer.getUUID())) {
                WrenchItem.tell(serverPlayer, "fenverix.not_owner");
            } else {
                // Unlike inventoryTick, this overwrites any existing address, so using the card
                // moves it to the owner's current primary box.
                PostData.Box box = PostData.get(serverPlayer.serverLevel()).primary(serverPlayer.getServer(), serverPlayer.getUUID());
                if (box != null) {
                    address(stack, box);
                    WrenchItem.tell(serverPlayer, "fenverix.post_linked");
                } else {
                    WrenchItem.tell(serverPlayer, "fenverix.post_unavailable");
                }
            }
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Any click that is not by a server player on a PostBoxEntity passes, leaving the normal
        // use path to run.
        if (!(context.getPlayer() instanceof ServerPlayer player) || !(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof PostBoxEntity post)) {
            return InteractionResult.PASS;
        }

        bind(stack, player);
        CompoundTag tag = CardItem.data(stack);
        // Both the box and the card must belong to the clicking player; a failed check still
        // returns SUCCESS, so the click is consumed.
        if (!post.isOwner(player) || !tag.getUUID("Owner").equals(player.getUUID())) {
            WrenchItem.tell(player, "fenverix.not_owner");
            return InteractionResult.SUCCESS;
        }

        PostData.Box box = post.inbox();
        if (box == null) {
            WrenchItem.tell(player, "fenverix.post_unavailable");
            return InteractionResult.SUCCESS;
        }

        // The clicked box is stored as the player's primary in PostData and the card is addressed
        // to it in the same click.
        PostData.get(player.serverLevel()).setPrimary(box);
        address(stack, box);
        WrenchItem.tell(player, "fenverix.post_linked");
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        CompoundTag tag = CardItem.data(stack);
        // The owner line is always added, with an empty name on an unbound card; coordinates and
        // dimension follow only once the card is addressed.
        lines.add(Component.translatable("fenverix.card.owner", tag.getString("OwnerName")));
        if (tag.hasUUID("PostBox")) {
            lines.add(Component.literal(BlockPos.of(tag.getLong("Pos")).toShortString()));
            lines.add(Component.literal(tag.getString("Dimension")));
        }
    }
}
