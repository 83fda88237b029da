// Stand-in for the host's API: where an item is drawn (drawing is a no-op here).
package net.minecraft.world.item;

public enum ItemDisplayContext { FIXED }
