/*
 * Block for a personal post box whose parcels are held by the server-wide PostData under the box
 * entity's id. Placing it registers the box's inbox and makes it primary. Right-clicking opens the
 * parcel menu for the owner and shows an ownership message to anyone else. When the block is
 * replaced by a different block, the box's remaining parcels and any items in its working slots
 * are dropped in the world.
 */
package cz.fenverix.block;

import com.mojang.serialization.MapCodec;

import cz.fenverix.menu.PostBoxMenu;
import cz.fenverix.post.PostData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Personal inbox: right-click by the owner opens the parcel GUI. */
public class PostBoxBlock extends TerminalBlock {
    public PostBoxBlock() {
        super(Kind.POST_BOX);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(props -> new PostBoxBlock());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Runs after the superclass placement, then marks the entity changed, registers its inbox
        // and sets it as primary. A null inbox leaves the primary unchanged.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof PostBoxEntity box) {
            box.setChanged();
            PostData.Box inbox = box.inbox();
            if (inbox != null) PostData.get(server).setPrimary(inbox);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server acts; the client just returns success.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof PostBoxEntity box) {
            if (!box.isOwner(player)) {
                player.displayClientMessage(Component.translatable("fenverix.owned", box.ownerLabel()), false);
                return InteractionResult.CONSUME;
            }
            // Registers the inbox before the menu opens. The position is written to the buffer so
            // the client builds its menu for the same block.
            box.inbox();
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, viewer) -> new PostBoxMenu(id, inventory, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos,
            BlockState newState, boolean moved) {
        // Skipped when the new state is still this block, so plain state changes do not drop
        // parcels.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof PostBoxEntity box) {
            // The items PostData removes for this box go into a mutable list. Copies of the
            // non-empty working slots are added, and the slots are cleared so the entity keeps
            // none of them.
            List<ItemStack> left = new ArrayList<>(PostData.get(server).remove(box.boxId));
            for (ItemStack stack : box.working) if (!stack.isEmpty()) left.add(stack.copy());
            box.working.clear();
            // A container sized to the item count lets dropContents scatter every item at the
            // block.
            SimpleContainer drops = new SimpleContainer(left.size());
            for (int i = 0; i < left.size(); i++) drops.setItem(i, left.get(i));
            Containers.dropContents(level, pos, drops);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
