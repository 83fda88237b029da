/*
 * Binds the owner-tracking base entity to the registered CHECKOUT_ENTITY type and adds no state or
 * behaviour of its own.
 */
package cz.fenverix.block;

import cz.fenverix.FenveRix;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CheckoutEntity extends OwnedEntity {
    public CheckoutEntity(BlockPos pos, BlockState state) {
        super(FenveRix.CHECKOUT_ENTITY.get(), pos, state);
    }
}
