// Stand-in for the host's API: what Jade knows about the block being looked at.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public interface BlockAccessor {
    Level getLevel();
    BlockPos getPosition();
    CompoundTag getServerData();
}
