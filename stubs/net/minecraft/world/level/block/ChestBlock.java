// Stand-in for the host's API: a chest that pairs into double chests through its TYPE property.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends BaseEntityBlock {
    public static final MapCodec<ChestBlock> CODEC = simpleCodec(ChestBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE).setValue(WATERLOGGED, false));
    }

    @Override protected MapCodec<? extends ChestBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TYPE, WATERLOGGED); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    /** Faces away from the player and joins a single chest beside it that faces the same way. */
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Vanilla first tries to join the chest whose side was clicked and sets WATERLOGGED from
        // the fluid at the spot; here only the two side neighbours are tried and WATERLOGGED stays
        // false.
        Direction facing = context.getHorizontalDirection().getOpposite();
        ChestType type = ChestType.SINGLE;
        if (!context.isSecondaryUseActive()) {
            if (facing == partnerFacing(context, facing.getClockWise())) type = ChestType.LEFT;
            else if (facing == partnerFacing(context, facing.getCounterClockWise())) type = ChestType.RIGHT;
        }
        return defaultBlockState().setValue(FACING, facing).setValue(TYPE, type);
    }

    private Direction partnerFacing(BlockPlaceContext context, Direction side) {
        BlockState s = context.getLevel().getBlockState(context.getClickedPos().relative(side));
        return s.is(this) && s.getValue(TYPE) == ChestType.SINGLE ? s.getValue(FACING) : null;
    }

    /** A newly placed half turns its single neighbour into the other half. */
    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        // Vanilla joins halves through neighbour shape updates; here only the newly placed half
        // converts its neighbour, once, at placement.
        if (state.getValue(TYPE) == ChestType.SINGLE) return;
        BlockPos other = pos.relative(getConnectedDirection(state));
        BlockState os = level.getBlockState(other);
        if (os.is(this) && os.getValue(TYPE) == ChestType.SINGLE && os.getValue(FACING) == state.getValue(FACING))
            level.setBlock(other, os.setValue(TYPE, state.getValue(TYPE).getOpposite()), 3);
    }

    /** Drops the contents when the chest goes away; the other half becomes single again. */
    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof Container c) Containers.dropContents(level, pos, c);
            if (state.getValue(TYPE) != ChestType.SINGLE) {
                BlockPos other = pos.relative(getConnectedDirection(state));
                BlockState os = level.getBlockState(other);
                if (os.is(this) && os.getValue(TYPE) == state.getValue(TYPE).getOpposite())
                    level.setBlock(other, os.setValue(TYPE, ChestType.SINGLE), 3);
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    /** The chest's container, or both halves as one (the RIGHT half first), or null without a chest entity. */
    public static Container getContainer(ChestBlock chest, BlockState state, Level level, BlockPos pos, boolean override) {
        // The override flag is ignored: a chest with a solid block or a sitting cat above still
        // yields its container, whereas vanilla gives null unless override is true.
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity self)) return null;
        if (state.getValue(TYPE) == ChestType.SINGLE) return self;
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState os = level.getBlockState(otherPos);
        if (!os.is(chest) || os.getValue(TYPE) != state.getValue(TYPE).getOpposite() || os.getValue(FACING) != state.getValue(FACING)
                || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity other)) return self;
        return state.getValue(TYPE) == ChestType.RIGHT ? new CompoundContainer(self, other) : new CompoundContainer(other, self);
    }
}
