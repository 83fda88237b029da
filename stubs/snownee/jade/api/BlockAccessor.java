// Stand-in for the host's API: what Jade knows about the block being looked at.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor {
    Level getLevel();
    Player getPlayer();
    BlockPos getPosition();
    BlockState getBlockState();
    BlockEntity getBlockEntity();
    CompoundTag getServerData();

    default Block getBlock() { return getBlockState().getBlock(); }
}
