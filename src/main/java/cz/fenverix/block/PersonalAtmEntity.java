package cz.fenverix.block;

import cz.fenverix.FenveRix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/** The owner's own terminal; linked to a Manager by wrench it receives that shop's payments. */
public class PersonalAtmEntity extends OwnedEntity {
    /** Linked Manager, set by the wrench. */
    public BlockPos manager;

    public PersonalAtmEntity(BlockPos pos, BlockState state) {
        super(FenveRix.PERSONAL_ATM_ENTITY.get(), pos, state);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // An unlinked ATM writes no Manager key, and loading then yields null.
        if (manager != null) tag.putLong("Manager", manager.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        manager = tag.contains("Manager") ? BlockPos.of(tag.getLong("Manager")) : null;
    }
}
