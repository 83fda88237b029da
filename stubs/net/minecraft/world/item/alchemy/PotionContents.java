// Stand-in for the host's API: potion data of an item (only carried, never brewed here).
package net.minecraft.world.item.alchemy;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public record PotionContents(Optional<ResourceLocation> potion, Optional<Integer> customColor) {}
