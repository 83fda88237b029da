/*
 * Plain block with no block entity; its only override gives it a thin centred shape, so any
 * joining of devices is done by code that looks for these blocks.
 */
package cz.fenverix.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Shop cable: joins managers, panels, personal ATMs, senders and storages into one network (see CableNetwork.scan). */
public class CableBlock extends Block {
    /**
     * Coordinates are in pixels of the 16-unit block, so this is a 6 by 6 by 6 cube centred on
     * every axis.
     */
    private static final VoxelShape SHAPE = box(5, 5, 5, 11, 11, 11);

    public CableBlock() {
        super(BlockBehaviour.Properties.of().strength(1f).noOcclusion());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
