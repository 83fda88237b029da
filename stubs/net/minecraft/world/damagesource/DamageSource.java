// Stand-in for the host's API: what caused damage (the causing and the direct entity).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity, directEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) { this.msgId = msgId; this.directEntity = directEntity; this.causingEntity = causingEntity; }
    public DamageSource(String msgId, Entity entity) { this(msgId, entity, entity); }

    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public String getMsgId() { return msgId; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
