// Stand-in for the host's API: marker for tooltip data.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {}
