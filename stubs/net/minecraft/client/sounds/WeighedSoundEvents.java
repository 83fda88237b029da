// Stand-in for the host's API: the sounds behind one sound event id.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final List<Sound> sounds = new ArrayList<>();

    public void addSound(Sound sound) { sounds.add(sound); }
    /**
     * Picks uniformly, ignoring weights.
     */
    public Sound getSound(RandomSource random) { return sounds.isEmpty() ? SoundManager.EMPTY_SOUND : sounds.get(random.nextInt(sounds.size())); }
}
