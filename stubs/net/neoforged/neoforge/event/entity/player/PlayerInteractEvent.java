// Stand-in for the host's API: a player clicking a block; cancelling stops the vanilla handling.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, BlockPos pos) { super(player); this.pos = pos; }

    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, BlockPos pos) { super(player, pos); }
    }

    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * Only START exists here; NeoForge also has STOP, ABORT and CLIENT_HOLD.
         */
        public enum Action { START }

        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Action action) { super(player, pos); this.action = action; }

        public Action getAction() { return action; }
    }
}
