// Stand-in for the host's API: enchantment levels of an item (nothing here makes one; only the component type is named).
package net.minecraft.world.item.component;

public final class ItemEnchantments {}
