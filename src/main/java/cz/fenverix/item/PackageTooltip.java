/*
 * Tooltip data for a package box that keeps only non-empty stacks, at most SIZE of them, each
 * copied into an unmodifiable list.
 */
package cz.fenverix.item;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record PackageTooltip(List<ItemStack> items) implements TooltipComponent {
    public PackageTooltip {
        items = items.stream()
                .filter(item -> !item.isEmpty())
                .limit(PackageBoxItem.SIZE)
                .map(ItemStack::copy)
                .toList();
    }
}
