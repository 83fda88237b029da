// Stand-in for the host's API: factory of common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource generic() { return new DamageSource("generic", null); }
    public DamageSource fall() { return new DamageSource("fall", null); }
    public DamageSource thrown(Entity direct, Entity causing) { return new DamageSource("thrown", direct, causing); }
}
