// Stand-in for the host's API: block state properties an item places with (nothing here makes one; only the component type is named).
package net.minecraft.world.item.component;

public final class BlockItemStateProperties {}
