// Stand-in for the host's API: the vanilla effects used here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    /**
     * This is a direct holder, not a registered one as in the game.
     */
    public static final Holder<MobEffect> INVISIBILITY = Holder.direct(new MobEffect("effect.minecraft.invisibility"));
}
