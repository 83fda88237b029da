/*
 * A single-stack key bound to the first server player who holds or uses it, which lets that player
 * reset the PIN of a vault they own by clicking it.
 */
package cz.fenverix.item;

import cz.fenverix.block.VaultEntity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class VaultKeyItem extends Item {
    public VaultKeyItem() {
        super(new Properties().stacksTo(1));
    }

    /**
     * Writes the owner UUID and name only once, so a key that is already bound keeps its first
     * owner.
     */
    public static void bind(ItemStack stack, ServerPlayer p) {
        CompoundTag d = CardItem.data(stack);
        if (!d.hasUUID("Owner")) {
            d.putUUID("Owner", p.getUUID());
            d.putString("OwnerName", p.getGameProfile().getName());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(d));
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (entity instanceof ServerPlayer p) {
            bind(stack, p);
        }
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext c) {
        // Clicks that are not made by a server player on a VaultEntity pass to the normal use
        // path.
        if (!(c.getPlayer() instanceof ServerPlayer p) || !(c.getLevel().getBlockEntity(c.getClickedPos()) instanceof VaultEntity v)) {
            return InteractionResult.PASS;
        }

        bind(stack, p);
        CompoundTag d = CardItem.data(stack);
        // The reset needs both the vault and the key to belong to the player; either way SUCCESS
        // is returned, so the click is consumed.
        if (v.isOwner(p) && d.hasUUID("Owner") && d.getUUID("Owner").equals(p.getUUID())) {
            v.resetPin();
            WrenchItem.tell(p, "fenverix.vault_reset");
        } else {
            WrenchItem.tell(p, "fenverix.not_owner");
        }

        return InteractionResult.SUCCESS;
    }
}
