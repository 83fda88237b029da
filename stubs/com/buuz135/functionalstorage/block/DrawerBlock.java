// Stand-in for the host's API: a Functional Storage drawer block (1, 2 or 4 slots).
package com.buuz135.functionalstorage.block;

import com.buuz135.functionalstorage.block.tile.DrawerTile;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DrawerBlock extends Block implements EntityBlock {
    private final int slots;
    private final BlockEntityType<DrawerTile> type;

    public DrawerBlock(int slots, BlockBehaviour.Properties properties) {
        super(properties);
        this.slots = slots;
        this.type = BlockEntityType.Builder.of(this::newBlockEntity, this).build(null);
    }

    @Override
    public DrawerTile newBlockEntity(BlockPos pos, BlockState state) { return new DrawerTile(type, pos, state, slots); }
}
