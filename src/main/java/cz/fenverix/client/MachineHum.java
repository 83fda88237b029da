/*
 * Plays a looping hum centred on a machine block that fades in from silence and stops once the
 * player leaves or the machine goes away. Each tick raises the fade by 0.05 until it reaches 1,
 * which takes 20 ticks, and rescales the volume by the configured gains.
 */
package cz.fenverix.client;

import cz.fenverix.ClientConfig;
import cz.fenverix.sound.MachineLocations;
import cz.fenverix.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;

final class MachineHum extends AbstractTickableSoundInstance {
    private final BlockPos pos;
    private final ClientLevel level;
    private float fade;

    MachineHum(BlockPos blockPos) {
        super(ModSounds.HUM.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        pos = blockPos.immutable();
        // The level is captured here so that attached() stops the sound after a level change.
        level = Minecraft.getInstance().level;
        looping = true;
        delay = 0;
        attenuation = Attenuation.LINEAR;
        x = blockPos.getX() + 0.5D;
        y = blockPos.getY() + 0.5D;
        z = blockPos.getZ() + 0.5D;
        volume = 0F;
    }

    static boolean enabled() {
        return ModSounds.HUM != null && ClientConfig.SOUNDS.get() && ClientConfig.MACHINE_HUM.get()
                && ClientConfig.SOUND_VOLUME.get() > 0D && ClientConfig.HUM_VOLUME.get() > 0D
                && ClientConfig.soundGain("atm_block_sound_looped") > 0D;
    }

    boolean attached() {
        Minecraft mc = Minecraft.getInstance();
        return enabled() && mc.level == level && mc.player != null
                && MachineLocations.get(level).contains(pos)
                && mc.player.distanceToSqr(x, y, z) < 144D;
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    /**
     * Gives other classes in the package a way to stop the sound.
     */
    void end() {
        stop();
    }

    @Override
    public void tick() {
        if (!attached()) {
            stop();
            return;
        }
        fade = Math.min(1F, fade + 0.05F);
        // For example, after 10 ticks fade is 0.5, so with every gain at 1 the volume is 0.22 ×
        // 0.5 = 0.11.
        volume = (float) (0.22D * fade * ClientConfig.SOUND_VOLUME.get() * ClientConfig.HUM_VOLUME.get()
                * ClientConfig.soundGain("atm_block_sound_looped"));
    }
}
