// Stand-in for the host's API: a capability looked up on a block position.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class BlockCapability<T, C> {
    private final Class<T> typeClass;

    private BlockCapability(Class<T> typeClass) { this.typeClass = typeClass; }

    /**
     * A new instance per call; NeoForge reuses one per name.
     */
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>(typeClass);
    }

    /** Vanilla container block entities expose their Container as an item handler (as NeoForge registers them). */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        if (this == Capabilities.ItemHandler.BLOCK && blockEntity instanceof Container container
                && blockEntity.getClass().getPackageName().startsWith("net.minecraft."))
            return typeClass.cast(new InvWrapper(container));
        return null;
    }
}
