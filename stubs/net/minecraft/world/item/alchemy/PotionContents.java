// Stand-in for the host's API: potion data of an item (nothing here makes one; only the component type is named).
package net.minecraft.world.item.alchemy;

public final class PotionContents {}
