// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet: the frames a particle type can show.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** The frame for this point of the particle's life: age * (count - 1) / lifetime. */
    TextureAtlasSprite m_5819_(int age, int lifetime);

    TextureAtlasSprite m_213979_(RandomSource random);
}
