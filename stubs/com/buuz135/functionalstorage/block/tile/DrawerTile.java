// Stand-in for the host's API: a Functional Storage drawer block entity with its big inventory.
package com.buuz135.functionalstorage.block.tile;

import com.buuz135.functionalstorage.inventory.BigInventoryHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DrawerTile extends BlockEntity {
    private boolean locked;
    private boolean creative;
    private final BigInventoryHandler handler;

    public DrawerTile(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots) {
        super(type, pos, state);
        handler = new BigInventoryHandler(slots, 32 / slots) {
            @Override public void onChange() { setChanged(); }
            @Override public boolean isLocked() { return locked; }
            @Override public boolean isCreative() { return creative; }
        };
    }

    public BigInventoryHandler getHandler() { return handler; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; setChanged(); }
    /** Stand-in for a creative vending upgrade. */
    public void setCreative(boolean creative) { this.creative = creative; setChanged(); }
}
