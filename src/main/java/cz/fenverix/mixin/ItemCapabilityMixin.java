/*
 * After a block capability lookup returns, replaces any server-side item handler with a
 * GuardedInventory wrapper bound to the queried position, so item transfers through the capability
 * pass through it. Other capability types, client levels and null results pass through unchanged.
 */
package cz.fenverix.mixin;

import cz.fenverix.shop.GuardedInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BlockCapability.class, remap = false)
public abstract class ItemCapabilityMixin {
    @Inject(method = "getCapability", at = @At("RETURN"), cancellable = true)
    private void fenverix$protect(Level level, BlockPos pos, BlockState state, BlockEntity entity, Object context, CallbackInfoReturnable<Object> cir) {
        // Compares the capability by identity with the item-handler one; instanceof is false for a
        // null result, so absent handlers stay absent.
        if ((Object) this == Capabilities.ItemHandler.BLOCK && level instanceof ServerLevel server && cir.getReturnValue() instanceof IItemHandler h)
            cir.setReturnValue(GuardedInventory.wrap(h, server, pos));
    }
}
