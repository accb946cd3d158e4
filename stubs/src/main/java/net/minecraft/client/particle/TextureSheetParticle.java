// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle: a quad particle showing a sprite.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void m_108337_(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void m_108335_(SpriteSet sprites) {
        m_108337_(sprites.m_213979_(f_107223_));
    }

    public void m_108339_(SpriteSet sprites) {
        if (isAlive()) m_108337_(sprites.m_5819_(f_107224_, f_107225_));
    }

    @Override
    protected float m_5970_() {
        return sprite.getU0();
    }

    @Override
    protected float m_5952_() {
        return sprite.getU1();
    }

    @Override
    protected float m_5951_() {
        return sprite.getV0();
    }

    @Override
    protected float m_5950_() {
        return sprite.getV1();
    }
}
