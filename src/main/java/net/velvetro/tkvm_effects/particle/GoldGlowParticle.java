/*
 * Spawns a small gold mote for the riposte stance. The constructor keeps the spawn motion it is
 * sent with (the spread and speed of the server's particle batch), tints it gold, picks a short
 * lifetime and calls pin(). update fades the mote out over its life after each base update.
 */
package net.velvetro.tkvm_effects.particle;

import javax.annotation.Nonnull;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A gold glow mote that drifts with its spawn motion and fades out.
 */
@OnlyIn(Dist.CLIENT)
public class GoldGlowParticle extends PinnedParticle {

    protected GoldGlowParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.f_172258_ = 0.92F;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        // Warm gold, each channel a little brighter or dimmer per mote.
        float shade = this.f_107223_.m_188501_() * 0.15F + 0.85F;
        this.m_107253_(1.0F * shade, 0.82F * shade, 0.3F * shade);
        this.f_107663_ *= 0.6F;
        this.f_107225_ = 12 + this.f_107223_.m_188503_(8);
        this.m_108335_(sprites);
        this.pin();
    }

    @Override
    protected void update() {
        super.update();
        // Alpha falls linearly from 1 at birth to 0 at the end of the lifetime.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / this.f_107225_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Glows at full brightness whatever the light around it.
        return 0xF000F0;
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@Nonnull SimpleParticleType type, @Nonnull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new GoldGlowParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
