// Stand-in for the host's API: an armour trim (only carried here).
package net.minecraft.world.item.armortrim;

import net.minecraft.resources.ResourceLocation;

public record ArmorTrim(ResourceLocation material, ResourceLocation pattern) {}
