// Stand-in for the host's API: the wandering trader with its despawn timer and wander target.
package net.minecraft.world.entity.npc;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;
    private BlockPos wanderTarget;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) { super(type, level); }

    public void setDespawnDelay(int delay) { despawnDelay = delay; }
    public void setWanderTarget(BlockPos pos) { wanderTarget = pos; }

    /**
     * Adds no offers, unlike Minecraft, which fills them from trade lists.
     */
    @Override protected void updateTrades() {}

    @Override public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && despawnDelay > 0 && !isTrading() && --despawnDelay == 0) discard();
    }
}
