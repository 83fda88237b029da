package cz.fenverix.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Shop alarm light; its model is drawn by AlarmRenderer, which pulses its brightness. */
public class AlarmBlock extends BaseEntityBlock {
    public AlarmBlock() {
        // strength(1f) gives a hardness of 1. noOcclusion keeps neighbouring faces drawn because
        // the alarm is not a full opaque cube.
        super(BlockBehaviour.Properties.of().strength(1f).noOcclusion());
    }

    /**
     * The codec ignores the decoded properties, so every decoded alarm gets the constructor's
     * fixed properties.
     */
    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(props -> new AlarmBlock()); }

    /** The renderer draws the model, so the static block model is not drawn as well. */
    @Override
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    /**
     * Every alarm gets an AlarmEntity, which is what the renderer draws.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new AlarmEntity(pos, state); }
}
