// Stand-in for the host's API: a goal holding its settings.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.AbstractVillager;

public class LookAtTradingPlayerGoal extends Goal {
    public final AbstractVillager mob;

    public LookAtTradingPlayerGoal(AbstractVillager mob) { this.mob = mob; }
}
