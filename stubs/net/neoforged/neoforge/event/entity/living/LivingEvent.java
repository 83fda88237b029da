// Stand-in for the host's API: base of events about a living entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class LivingEvent extends Event {
    private final LivingEntity living;

    protected LivingEvent(LivingEntity entity) { living = entity; }

    public LivingEntity getEntity() { return living; }
}
