// Stand-in for the host's API: the sound engine; records what it would play instead of playing audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Plays no audio: an accepted sound is appended to played and active, and a non-looping,
 * non-tickable one leaves active at the next unpaused tick. Volume is only clamped, not scaled by
 * category settings as in Minecraft's engine.
 */
public class SoundEngine {
    /** One played sound: the instance as it reached the engine and its sound event id. */
    public record Played(SoundInstance sound, ResourceLocation location) { }

    private final SoundManager soundManager;
    private final List<Played> played = new ArrayList<>();
    private final List<SoundInstance> active = new ArrayList<>();
    private boolean loaded;

    SoundEngine(SoundManager soundManager) { this.soundManager = soundManager; }

    public void reload() {
        stopAll();
        loaded = true;
        ModLoader.postEvent(new SoundEngineLoadEvent());
    }

    public void play(SoundInstance sound) {
        if (!loaded) return;
        sound = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (sound == null || !sound.canPlaySound()) return;
        if (sound.resolve(soundManager) == null) return; // unknown sound event
        Sound file = sound.getSound();
        if (file == null || file == SoundManager.EMPTY_SOUND) return;
        float volume = Math.max(0F, Math.min(1F, sound.getVolume()));
        if (volume == 0F && !sound.canStartSilent()) return;
        played.add(new Played(sound, sound.getLocation()));
        active.add(sound);
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance t) {
                if (t.canPlaySound()) t.tick();
                if (t.isStopped()) active.remove(sound);
            } else if (!sound.isLooping()) active.remove(sound); // a one-shot has played out
        }
    }

    public void stop(SoundInstance sound) { active.remove(sound); }
    public void stopAll() { active.clear(); }
    List<Played> played() { return played; }
    List<SoundInstance> active() { return active; }
}
