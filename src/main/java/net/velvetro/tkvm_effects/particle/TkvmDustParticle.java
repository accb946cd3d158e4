/*
 * Spawns a tinted, slowly drifting dust mote from TkvmDustOptions. The constructor slows the
 * incoming motion, randomises brightness per channel, and derives size and lifetime from the
 * options' scale before calling pin(). update re-applies the sprite set after each base update.
 * m_5902_ grows the size from zero to full early in the particle's life. Provider passes the spawn
 * speeds straight through to the constructor.
 */
package net.velvetro.tkvm_effects.particle;

import javax.annotation.Nonnull;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * A simple sprite-based dust particle with flat per-particle colour and no age-based hue shift.
 */
@OnlyIn(Dist.CLIENT)
public class TkvmDustParticle extends PinnedParticle {
    private final SpriteSet sprites;

    protected TkvmDustParticle(ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ,
                               TkvmDustOptions data, SpriteSet sprites) {
        super(world, x, y, z, motionX, motionY, motionZ);
        this.sprites = sprites;
        this.f_172258_ = 0.96F;
        this.f_172259_ = true;
        // Incoming speeds keep only a tenth of their value, so a spawn speed of 0.5 starts the
        // mote at 0.05.
        this.f_107215_ *= 0.1D;
        this.f_107216_ *= 0.1D;
        this.f_107217_ *= 0.1D;

        // One brightness factor, 0.6 plus 0.4 times a random float, is shared by all three
        // channels, so the tint dims as a whole.
        float brightness = this.f_107223_.m_188501_() * 0.4F + 0.6F;
        Vector3f color = data.color();
        this.f_107227_ = this.randomize(color.x(), brightness);
        this.f_107228_ = this.randomize(color.y(), brightness);
        this.f_107229_ = this.randomize(color.z(), brightness);

        this.f_107663_ *= 0.75F * data.scale();
        // A random value of 0.5 gives 8 / 0.6 ≈ 13 ticks and a value of 0 gives 40. Multiplying by
        // the scale makes scale 2 give 26, and the max keeps a zero or negative scale at 1 tick.
        int safeLifetime = (int) (8.0D / (this.f_107223_.m_188500_() * 0.8D + 0.2D));
        this.f_107225_ = (int) Math.max(safeLifetime * data.scale(), 1.0F);
        this.m_108339_(this.sprites);
        this.pin();
    }

    /**
     * Each channel also gets its own factor between 0.8 and 1.0. A channel of 1.0 with factor 0.9
     * and brightness 0.8 ends at 0.72.
     */
    private float randomize(float color, float brightness) {
        return (this.f_107223_.m_188501_() * 0.2F + 0.8F) * color * brightness;
    }

    @Override
    protected void update() {
        super.update();
        // Unlike SwordBeamParticle, which sets its sprite once, this runs m_108339_ again after
        // every base update.
        this.m_108339_(this.sprites);
    }

    @Override
    public float m_5902_(float scaleFactor) {
        // The size ramps with (age + partial tick) / lifetime × 32, held to 0..1, so full size is
        // reached within the first thirty-second of the lifetime. For a 26-tick mote that happens
        // at age 0.8125.
        return this.f_107663_ * Mth.m_14036_((this.f_107224_ + scaleFactor) / this.f_107225_ * 32.0F, 0.0F, 1.0F);
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<TkvmDustOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet pSprites) {
            this.sprites = pSprites;
        }

        @Override
        public Particle m_6966_(@Nonnull TkvmDustOptions pType, @Nonnull ClientLevel pLevel, double pX, double pY, double pZ, double pXSpeed, double pYSpeed, double pZSpeed) {
            // Unlike the sword beam provider, this one forwards the spawn speeds, which the
            // constructor then scales down.
            return new TkvmDustParticle(pLevel, pX, pY, pZ, pXSpeed, pYSpeed, pZSpeed, pType, this.sprites);
        }
    }
}
