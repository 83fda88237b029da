// Stand-in for the host's API: a block's sound set (volume and pitch; no audio here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType(1f, 1f), GRAVEL = new SoundType(1f, 1f), GRASS = new SoundType(1f, 1f),
            STONE = new SoundType(1f, 1f), METAL = new SoundType(1f, 1.5f), GLASS = new SoundType(1f, 1f), WOOL = new SoundType(1f, 1f),
            CROP = new SoundType(1f, 1f);
    public final float volume, pitch;

    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}
