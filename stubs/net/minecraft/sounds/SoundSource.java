// Stand-in for the host's API: sound categories.
package net.minecraft.sounds;

/**
 * There are fewer categories than the game's, so ordinals differ.
 */
public enum SoundSource { MASTER, BLOCKS, PLAYERS }
