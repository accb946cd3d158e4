// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: a sound identified by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps only the sound id, while Minecraft's SoundEvent also stores hearing-range data.
 */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent m_262824_(ResourceLocation id) { return new SoundEvent(id); }

    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
