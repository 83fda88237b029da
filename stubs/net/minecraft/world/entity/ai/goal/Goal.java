// Stand-in for the host's API: a mob AI goal (the stand-in runs no AI, goals are only held).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    /**
     * Always false here; in the real class canUse is abstract.
     */
    public boolean canUse() { return false; }
    public void start() {}
    public void stop() {}
    public void tick() {}
}
