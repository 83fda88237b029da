package cz.fenverix.block;

import cz.fenverix.FenveRix;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Holds no state; it exists so that AlarmRenderer draws the alarm. */
public class AlarmEntity extends BlockEntity {
    public AlarmEntity(BlockPos pos, BlockState state) {
        // The type is read from the registry holder, so this runs only after registration.
        super(FenveRix.ALARM_ENTITY.get(), pos, state);
    }
}
