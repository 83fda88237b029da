/*
 * Block with a single horizontal facing property. It defaults to north and is set at placement
 * from the placer's horizontal look direction; it has no block entity or other behaviour.
 */
package cz.fenverix.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Decorative ATM sign; like the terminals, its front faces the player who placed it. */
public class AtmSignBlock extends Block {
    public AtmSignBlock() {
        super(BlockBehaviour.Properties.of().strength(1f).noOcclusion());
        // This works because createBlockStateDefinition has already added the property during the
        // super constructor; north is only the fallback when no placement context sets a facing.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.HORIZONTAL_FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The facing is the opposite of where the player looks: a player looking east gets a sign
        // facing west, back toward them.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }
}
