// Stand-in for the host's API: the wandering trader with its despawn timer and wander target.
package net.minecraft.world.entity.npc;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;
    private BlockPos wanderTarget;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) { super(type, level); }

    public void setDespawnDelay(int delay) { despawnDelay = delay; }
    public int getDespawnDelay() { return despawnDelay; }
    public void setWanderTarget(BlockPos pos) { wanderTarget = pos; }
    public BlockPos getWanderTarget() { return wanderTarget; }

    @Override protected void updateTrades() {}

    @Override public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && despawnDelay > 0 && !isTrading() && --despawnDelay == 0) discard();
    }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("DespawnDelay", despawnDelay);
        if (wanderTarget != null) tag.putLong("WanderTarget", wanderTarget.asLong());
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("DespawnDelay")) despawnDelay = tag.getInt("DespawnDelay");
        wanderTarget = tag.contains("WanderTarget") ? BlockPos.of(tag.getLong("WanderTarget")) : null;
    }
}
