// Stand-in for the host's API: a Sophisticated Storage barrel (slot count and slot limit by tier/upgrades).
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlock extends Block implements EntityBlock {
    private final int slots;
    private final int slotLimit;
    private final BlockEntityType<StorageBlockEntity> type;

    public BarrelBlock(int slots, int slotLimit, BlockBehaviour.Properties properties) {
        super(properties);
        this.slots = slots;
        this.slotLimit = slotLimit;
        // Each barrel builds its own unregistered block entity type; the real mod registers its
        // block entity types.
        this.type = BlockEntityType.Builder.of(this::newBlockEntity, this).build(null);
    }

    @Override
    public StorageBlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StorageBlockEntity(type, pos, state, slots, slotLimit); }
}
