// Stand-in for the host's API: a dyed item's colour (nothing here makes one; only the component type is named).
package net.minecraft.world.item.component;

public final class DyedItemColor {}
