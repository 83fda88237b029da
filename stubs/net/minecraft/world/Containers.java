// Stand-in for the host's API: drops container contents as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }

    public static void dropContents(Level level, BlockPos pos, NonNullList<ItemStack> stacks) {
        stacks.forEach(s -> dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s));
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return;
        // Splits like vanilla into pieces of at most the item's stack size.
        while (!stack.isEmpty()) {
            // The game splits off random pieces of 10 to 30 items and scatters them.
            ItemEntity e = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.split(Math.max(1, stack.getMaxStackSize())));
            level.addFreshEntity(e);
        }
    }
}
