// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT
}
