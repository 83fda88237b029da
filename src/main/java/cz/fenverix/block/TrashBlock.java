/*
 * Defines a bin-shaped terminal block that lets only its owner open a five-slot trash menu. It
 * drops whatever the bin still holds when the block is replaced by a different one, and it runs
 * the entity's auto-clear tick on the server only. The interaction checks ownership through
 * TrashEntity before opening TrashMenu. The position is passed both to the menu constructor and in
 * the open-menu buffer, so the client can find the same block.
 */
package cz.fenverix.block;

import com.mojang.serialization.MapCodec;

import cz.fenverix.FenveRix;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Owner-only clearable five-slot waste container with bin model and selectable hitbox. */
public class TrashBlock extends TerminalBlock {
    public TrashBlock() {super(Kind.TRASH);}

    /**
     * A union of three boxes in sixteenths of a block: a body from 2 to 14 and 14 high, a wider
     * rim from 1 to 15 between heights 10 and 13, and a thin handle from 14 to 16 on top.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext context) {
        return Shapes.or(
                box(2, 0, 2, 14, 14, 14),
                box(1, 10, 1, 15, 13, 15),
                box(7.5, 14, 6, 8.5, 16, 10));
    }

    /**
     * Ignores the decoded properties, because every TrashBlock is built the same way with
     * Kind.TRASH.
     */
    @Override protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(p -> new TrashBlock());
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level,
                                                         BlockPos pos, Player player, BlockHitResult hit) {
        // The work is done only on the server and only with a TrashEntity at the position. On the
        // client nothing happens here, and sidedSuccess still reports success.
        if (player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof TrashEntity trash) {
            // A non-owner gets a message naming the owner, and CONSUME ends the interaction
            // without opening the menu.
            if (!trash.isOwner(player)) {
                player.displayClientMessage(Component.translatable(
                        "fenverix.owned", trash.ownerLabel()), false);
                return InteractionResult.CONSUME;
            }
            sp.openMenu(new SimpleMenuProvider((id, inv, p) ->
                    new cz.fenverix.menu.TrashMenu(id, inv, pos), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos,
                                      BlockState newState, boolean moving) {
        // Runs only when the block becomes a different block, not on a state change of the same
        // block, and only on the server. It copies the five stacks into a temporary container and
        // empties the entity's slots, so the entity no longer holds the stacks that are dropped.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof TrashEntity trash) {
            SimpleContainer drops = new SimpleContainer(5);
            for (int i = 0; i < 5; i++) {
                drops.setItem(i, trash.contents.get(i));
                trash.contents.set(i, ItemStack.EMPTY);
            }
            Containers.dropContents(level, pos, drops);
        }
        // The superclass removal still runs in every case, including client side and same-block
        // state changes.
        super.onRemove(state, level, pos, newState, moving);
    }

    @SuppressWarnings("unchecked") @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client. On the server, createTickerHelper wires
        // TrashEntity.tick only when the requested type is TRASH_ENTITY.
        return level.isClientSide ? null : createTickerHelper(type,
                FenveRix.TRASH_ENTITY.get(), (l, p, s, entity) -> TrashEntity.tick(l, p, s, entity));
    }
}
