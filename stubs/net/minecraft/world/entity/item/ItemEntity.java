// Stand-in for the host's API: a dropped stack in the world that players pick up.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        // The item gets no starting motion here, unlike Minecraft, whose constructor gives it a
        // small random velocity.
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setTarget(UUID target) { this.target = target; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override public void tick() {
        super.tick();
        if (item.isEmpty()) { discard(); return; }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!level().isClientSide && ++age >= LIFETIME) { discard(); return; }
        if (!level().isClientSide && pickupDelay == 0) {
            var box = getBoundingBox().inflate(1.0, 0.5, 1.0);
            for (Player p : level().players()) if (p.isAlive() && p.getBoundingBox().intersects(box)) playerTouch(p);
        }
    }

    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay != 0 || isRemoved()) return;
        if (target != null && !target.equals(player.getUUID())) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
}
