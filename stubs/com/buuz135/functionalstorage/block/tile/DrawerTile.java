// Stand-in for the host's API: a Functional Storage drawer block entity with its big inventory.
package com.buuz135.functionalstorage.block.tile;

import com.buuz135.functionalstorage.inventory.BigInventoryHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DrawerTile extends BlockEntity {
    private final BigInventoryHandler handler;

    public DrawerTile(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots) {
        super(type, pos, state);
        handler = new BigInventoryHandler(slots, 32 / slots) {
            @Override public void onChange() { setChanged(); }
            // No locking tool or creative upgrade in the stand-in.
            @Override public boolean isLocked() { return false; }
            @Override public boolean isCreative() { return false; }
        };
    }

    public BigInventoryHandler getHandler() { return handler; }
}
