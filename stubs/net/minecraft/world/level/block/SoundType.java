// Stand-in for the host's API: a block's sound set (no audio here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType(), METAL = new SoundType();
}
