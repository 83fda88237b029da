/*
 * Cancels a hopper's pull from above on the server whenever ShopLocks.canExtract refuses the
 * source position, returning false as if nothing moved.
 */
package cz.fenverix.mixin;

import cz.fenverix.shop.ShopLocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = HopperBlockEntity.class, remap = false)
public abstract class HopperMixin {
    @Inject(method = "suckInItems", at = @At("HEAD"), cancellable = true)
    private static void fenverix$protect(Level level, Hopper hopper, CallbackInfoReturnable<Boolean> cir) {
        // Checks the block one above the hopper's point: a hopper at y=64 checks y=65.
        if (level instanceof ServerLevel server && !ShopLocks.canExtract(server,
                BlockPos.containing(hopper.getLevelX(), hopper.getLevelY() + 1.0, hopper.getLevelZ()))) cir.setReturnValue(false);
    }
}
