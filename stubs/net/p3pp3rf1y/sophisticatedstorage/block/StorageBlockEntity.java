// Stand-in for the host's API: a Sophisticated Storage block entity (chest, barrel) with its storage.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class StorageBlockEntity extends BlockEntity {
    private final InventoryHandler inventory;
    private final IStorageWrapper wrapper;

    public StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, int slotLimit) {
        super(type, pos, state);
        inventory = new InventoryHandler(slots, slotLimit, this::setChanged);
        // Gives only the inventory; the real storage wrapper also carries upgrades and settings.
        wrapper = () -> inventory;
    }

    public IStorageWrapper getStorageWrapper() { return wrapper; }
}
