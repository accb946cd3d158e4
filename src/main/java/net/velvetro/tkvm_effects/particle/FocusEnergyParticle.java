/*
 * Client-side particle that either chases a point beside a living entity or drifts freely,
 * depending on which constructor runs. Provider treats dx as an entity id: a living entity found
 * there gives a converging particle bound to it, and anything else gives a drifting particle with
 * zero velocity and f_107225_ of 20. Each update copies the current position aside, advances
 * f_107224_ against f_107225_, moves by the chosen mode and sets f_107230_ from the fraction used.
 */
package net.velvetro.tkvm_effects.particle;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class FocusEnergyParticle extends PinnedParticle {
    /**
     * Null only for drifting particles. Converging ones keep running only while this is non-null
     * and m_6084_() returns true.
     */
    private final LivingEntity owner;
    private final boolean isConverging;

    protected FocusEnergyParticle(ClientLevel level, double x, double y, double z, LivingEntity owner, SpriteSet sprites) {
        super(level, x, y, z);
        this.owner = owner;
        // f_107225_ is 15 plus m_188503_(10). The three velocity fields get small random values,
        // centred by subtracting 0.5 and scaled by 0.05, which the converging branch of update
        // never reads.
        this.f_107225_ = 15 + level.f_46441_.m_188503_(10);
        this.f_107219_ = false;
        this.isConverging = true;
        this.m_108335_(sprites);
        this.f_107215_ = (level.f_46441_.m_188501_() - 0.5F) * 0.05D;
        this.f_107216_ = (level.f_46441_.m_188501_() - 0.5F) * 0.05D;
        this.f_107217_ = (level.f_46441_.m_188501_() - 0.5F) * 0.05D;
        this.f_107663_ = 0.08F + level.f_46441_.m_188501_() * 0.05F;
        this.pin();
    }

    protected FocusEnergyParticle(ClientLevel level, double x, double y, double z, double velX, double velY, double velZ, int lifetime, SpriteSet sprites) {
        super(level, x, y, z);
        this.owner = null;
        this.f_107215_ = velX;
        this.f_107216_ = velY;
        this.f_107217_ = velZ;
        this.f_107225_ = lifetime;
        this.f_107219_ = false;
        this.isConverging = false;
        this.m_108335_(sprites);
        this.f_107663_ = 0.06F;
        this.pin();
    }

    @Override
    protected void update() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // f_107224_ is post-incremented, so the test uses the old value and the code below sees
        // the new one. A dead or missing owner ends a converging particle through the else branch
        // before f_107225_ is reached.
        if (this.f_107224_++ < this.f_107225_ && (!this.isConverging || (this.owner != null && this.owner.m_6084_()))) {

            if (this.isConverging && this.owner != null) {
                Vec3 target = this.getTargetPos();
                // Each tick covers a quarter of the remaining gap. A point 2.0 from a still target
                // is then 1.5, then 1.125.
                double lerp = 0.25D;

                double nextX = this.f_107212_ + (target.f_82479_ - this.f_107212_) * lerp;
                double nextY = this.f_107213_ + (target.f_82480_ - this.f_107213_) * lerp;
                double nextZ = this.f_107214_ + (target.f_82481_ - this.f_107214_) * lerp;

                this.m_107264_(nextX, nextY, nextZ);

                double distSq = target.m_82531_(this.f_107212_, this.f_107213_, this.f_107214_);
                // An early end needs more than 5 ticks and a squared distance under 0.001, about
                // 0.032 in distance.
                if (this.f_107224_ > 5 && distSq < 0.001) {
                    this.m_107274_();
                }
            } else {
                this.step(this.f_107215_, this.f_107216_, this.f_107217_);
                // Drifting adds a constant 0.005 to f_107216_, gives x and z small random nudges,
                // then damps all three by 0.96.
                this.f_107216_ += 0.005D;
                this.f_107215_ += (this.f_107208_.f_46441_.m_188501_() - 0.5F) * 0.005D;
                this.f_107217_ += (this.f_107208_.f_46441_.m_188501_() - 0.5F) * 0.005D;
                this.f_107215_ *= 0.96D;
                this.f_107216_ *= 0.96D;
                this.f_107217_ *= 0.96D;
            }

            // This falls linearly from 1. At f_107224_ 5 of f_107225_ 20 it is 0.75.
            this.f_107230_ = 1.0F - ((float)this.f_107224_ / this.f_107225_);
        } else {
            this.m_107274_();
        }
    }

    private Vec3 getTargetPos() {
        double lookX = this.owner.m_20154_().f_82479_;
        double lookY = this.owner.m_20154_().f_82480_;
        double lookZ = this.owner.m_20154_().f_82481_;

        // Adding 90 degrees to m_146908_() gives a side offset of length 0.45. At 0 the angle is
        // 90 degrees, so sideX is -0.45 and sideZ is about 0.
        double sideX = -Math.sin(Math.toRadians(this.owner.m_146908_() + 90.0F)) * 0.45D;
        double sideZ = Math.cos(Math.toRadians(this.owner.m_146908_() + 90.0F)) * 0.45D;

        return new Vec3(
                this.owner.m_20185_() + lookX + sideX,
                this.owner.m_20186_() + this.owner.m_20192_() + lookY - 0.1D,
                this.owner.m_20189_() + lookZ + sideZ
        );
    }

    @Override
    public @NotNull ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Nullable
        @Override
        public Particle m_6966_(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            // dx is truncated to an int and used as the id, so 42.7 looks up 42. dy and dz are
            // ignored.
            Entity target = level.m_6815_((int)dx);
            if (target instanceof LivingEntity living) {
                return new FocusEnergyParticle(level, x, y, z, living, this.sprites);
            } else {
                return new FocusEnergyParticle(level, x, y, z, 0.0D, 0.0D, 0.0D, 20, this.sprites);
            }
        }
    }
}
