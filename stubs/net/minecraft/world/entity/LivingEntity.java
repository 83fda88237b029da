// Stand-in for the host's API: an entity that can die, with hands.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder().add("generic.max_health", 20).add("generic.movement_speed", 0.7);
    }

    @Override public boolean isAlive() { return !isRemoved() && !dead; }
    public boolean isBaby() { return false; }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    /** Nothing in the stand-in applies effects, so there is none to remove. */
    public boolean removeEffect(Holder<MobEffect> effect) { return false; }

    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        // A dying entity that is not a player is removed at once here, unlike Minecraft, where the
        // body stays for a short death animation before removal.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    @Override public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
    }

    public void aiStep() {}
}
