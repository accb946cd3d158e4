/*
 * Draws a small charge particle bound to a living owner and moves it each tick relative to that
 * owner instead of by velocity. The provider resolves the owner from an entity id carried in the
 * first speed argument and takes the mode from the second. Each tick, update reads chest and
 * ArrowRainEvents.bowTip for the owner and sets the position directly; PinnedParticle then
 * captures that position. Colour, alpha and size all follow the age fraction.
 */
package net.velvetro.tkvm_effects.particle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.velvetro.tkvm_effects.event.ArrowRainEvents;

/**
 * Rain draw-back charge particle. In orbit mode it clings to the owner's chest at its fixed spawn offset while
 * the owner keeps using an item, fading out. Otherwise it is pulled toward the owner's bow tip, shifting from
 * deep to bright blue, and despawns once it arrives.
 */
@OnlyIn(Dist.CLIENT)
public class RainChargeParticle extends PinnedParticle {

    /**
     * DEEP and ARRIVAL are the ends of the colour blend in applyColor: t = 0 gives DEEP and t = 1
     * gives ARRIVAL.
     */
    private static final float[] DEEP = {0.02f, 0.14f, 0.40f};
    private static final float[] ARRIVAL = {0.08f, 0.32f, 0.72f};
    /**
     * The fraction of the remaining gap closed each tick. After n ticks a fixed target is 0.75^n
     * of the starting distance away, so the gap shrinks geometrically and never reaches exactly
     * zero.
     */
    private static final double PULL = 0.25;

    private final LivingEntity owner;
    /** the offset from the chest this particle clings to while orbiting. */
    private final Vec3 offset;
    private final boolean orbit;
    private final float baseSize;

    protected RainChargeParticle(ClientLevel level, double x, double y, double z, LivingEntity owner,
                                 boolean orbit, SpriteSet sprites) {
        super(level, x, y, z);
        this.owner = owner;
        this.orbit = orbit;
        Vec3 chest = chest(owner);
        // Measured from the chest at spawn time, so an orbiting particle keeps the same spot
        // relative to the owner as the owner moves.
        this.offset = new Vec3(x - chest.f_82479_, y - chest.f_82480_, z - chest.f_82481_);

        // Orbit particles last a fixed 6 ticks; pulled ones last 12 to 17.
        this.f_107225_ = orbit ? 6 : 12 + f_107223_.m_188503_(6);
        this.f_107219_ = false;
        this.f_107226_ = 0.0f;

        this.baseSize = 0.07f + f_107223_.m_188501_() * 0.05f;
        this.f_107663_ = baseSize;
        // Orbit particles start opaque and in the arrival colour, while pulled ones start
        // transparent and deep; update then drives both from t.
        this.f_107230_ = orbit ? 1.0f : 0.0f;
        applyColor(orbit ? 1.0f : 0.0f);
        m_108335_(sprites);
        pin();
    }

    /** The chest anchor for {@code owner}: 55% of its height above its feet. */
    static Vec3 chest(LivingEntity owner) {
        return new Vec3(owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.55, owner.m_20189_());
    }

    private void applyColor(float t) {
        m_107253_(Mth.m_14179_(t, DEEP[0], ARRIVAL[0]), Mth.m_14179_(t, DEEP[1], ARRIVAL[1]), Mth.m_14179_(t, DEEP[2], ARRIVAL[2]));
    }

    @Override
    protected void update() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // Also ends at once when owner.m_6084_() is false or owner.m_213877_() is true, since both
        // modes read the owner every tick.
        if (this.f_107224_++ >= this.f_107225_ || !owner.m_6084_() || owner.m_213877_()) {
            this.m_107274_();
            return;
        }
        // Uses the counter after it was advanced, so the first update already gives t = 1 /
        // f_107225_.
        float t = (float) this.f_107224_ / this.f_107225_;
        Vec3 chest = chest(owner);

        if (orbit) {
            // Cling to the chest at the fixed offset. Bail cleanly if the charge ends.
            if (!owner.m_6117_()) {
                m_107274_();
                return;
            }
            // Placed at chest plus offset every tick through m_107264_. The capture after update
            // holds it there until the next tick.
            m_107264_(chest.f_82479_ + offset.f_82479_, chest.f_82480_ + offset.f_82480_, chest.f_82481_ + offset.f_82481_);
            // Falls linearly with t; in a 6-tick life, tick 3 gives 0.5.
            this.f_107230_ = 1.0f - t;
            return;
        }

        // Arrival: pull toward the bow tip.
        Vec3 tip = ArrowRainEvents.bowTip(owner);
        // Example: from 1.0 block away, one tick leaves 0.75 and two leave 0.5625, assuming the
        // tip stays put.
        m_107264_(f_107212_ + (tip.f_82479_ - f_107212_) * PULL,
                f_107213_ + (tip.f_82480_ - f_107213_) * PULL,
                f_107214_ + (tip.f_82481_ - f_107214_) * PULL);
        // The arrival test waits until after tick 3, so a particle that starts right at the tip is
        // not removed at once.
        if (this.f_107224_ > 3 && tip.m_82531_(f_107212_, f_107213_, f_107214_) < 0.001) {
            m_107274_();
            return;
        }
        applyColor(t);
        // Fades in over the first 15% of the life: t = 0.075 gives 0.5, and alpha is full from t =
        // 0.15.
        this.f_107230_ = Math.min(1.0f, t / 0.15f);
    }

    @Override
    public float m_5902_(float partialTick) {
        float t = Mth.m_14036_((this.f_107224_ + partialTick) / this.f_107225_, 0.0f, 1.0f);
        // An orbit particle shrinks linearly to half size. A pulled one shrinks quadratically to
        // 40%; for example, t = 0.5 gives 0.85 × baseSize.
        return orbit ? baseSize * (1.0f - 0.5f * t) : baseSize * (1.0f - 0.6f * t * t);
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 240;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        @Override
        public Particle m_6966_(@Nonnull SimpleParticleType type, @Nonnull ClientLevel level,
                                       double x, double y, double z, double ownerId, double mode, double zSpeed) {
            Entity owner = level.m_6815_((int) ownerId);
            if (owner instanceof LivingEntity living) {
                return new RainChargeParticle(level, x, y, z, living, mode >= 0.5, sprites);
            }
            // No particle is made when the id does not resolve to a living entity.
            return null;
        }
    }
}
