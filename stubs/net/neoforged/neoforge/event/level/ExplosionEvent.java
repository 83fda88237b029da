// Stand-in for the host's API: an explosion about to remove its affected blocks.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Level level;

    protected ExplosionEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    /**
     * Unlike NeoForge's Detonate, this stub has no explosion or affected entities.
     */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;

        /** The list is the explosion's own: removing from it spares a block. */
        public Detonate(Level level, List<BlockPos> blocks) { super(level); this.blocks = blocks; }

        public List<BlockPos> getAffectedBlocks() { return blocks; }
    }
}
