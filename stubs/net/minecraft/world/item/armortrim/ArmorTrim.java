// Stand-in for the host's API: an armour trim (nothing here makes one; only the component type is named).
package net.minecraft.world.item.armortrim;

public final class ArmorTrim {}
