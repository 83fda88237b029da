// Stand-in for the host's API: a drawer block (1, 2 or 4 drawers of a given stack capacity).
package com.jaquadro.minecraft.storagedrawers.block;

import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BlockDrawers extends Block implements EntityBlock {
    private final int drawerCount;
    private final int stackCapacity;
    private final BlockEntityType<BlockEntityDrawers> type;

    public BlockDrawers(int drawerCount, int stackCapacity, BlockBehaviour.Properties properties) {
        super(properties);
        this.drawerCount = drawerCount;
        this.stackCapacity = stackCapacity;
        this.type = BlockEntityType.Builder.of(this::newBlockEntity, this).build(null);
    }

    @Override
    public BlockEntityDrawers newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityDrawers(type, pos, state, drawerCount, stackCapacity);
    }
}
