// Stand-in for the host's API: enchantment levels of an item (only carried here).
package net.minecraft.world.item.component;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<ResourceLocation, Integer> levels) {
    public ItemEnchantments { levels = Map.copyOf(levels); }
}
