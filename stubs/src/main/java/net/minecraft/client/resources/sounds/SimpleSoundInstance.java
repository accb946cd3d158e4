// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance: a sound at a spot.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(ResourceLocation m_7904_, SoundSource getSource, float volume, float pitch,
                                  double x, double y, double z) implements SoundInstance {
}
