// Stand-in for the host's API: tooltip mode (advanced or not).
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false);
    Default ADVANCED = new Default(true);

    /**
     * Minecraft's Default record also carries a creative flag.
     */
    record Default(boolean advanced) implements TooltipFlag {}
}
