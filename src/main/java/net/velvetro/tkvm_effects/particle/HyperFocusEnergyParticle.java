/*
 * Client-side particle that converges on a point beside a living entity or drifts with a given
 * velocity, following the same scheme as FocusEnergyParticle but with a shorter f_107225_, a
 * faster pull and a tighter finish. Provider only attempts an entity lookup when dx is a whole
 * number of magnitude at least 1. Otherwise it spawns a drifting particle using dx, dy and dz as
 * velocity.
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
public class HyperFocusEnergyParticle extends PinnedParticle {
    private final LivingEntity owner;
    private final boolean isConverging;

    public HyperFocusEnergyParticle(ClientLevel level, double x, double y, double z, LivingEntity owner, SpriteSet sprites) {
        super(level, x, y, z);
        this.owner = owner;
        // f_107225_ is 12 plus m_188503_(4). The random velocities use a 0.08 scale, but the
        // converging branch never reads them.
        this.f_107225_ = 12 + level.f_46441_.m_188503_(4);
        this.f_107219_ = false;
        this.isConverging = true;
        this.m_108335_(sprites);
        this.f_107663_ = 0.12f;
        this.f_107215_ = (level.f_46441_.m_188501_() - 0.5f) * 0.08D;
        this.f_107216_ = (level.f_46441_.m_188501_() - 0.5f) * 0.08D;
        this.f_107217_ = (level.f_46441_.m_188501_() - 0.5f) * 0.08D;
        this.pin();
    }

    public HyperFocusEnergyParticle(ClientLevel level, double x, double y, double z, double velX, double velY, double velZ, int lifetime, SpriteSet sprites) {
        super(level, x, y, z);
        this.owner = null;
        this.f_107215_ = velX;
        this.f_107216_ = velY;
        this.f_107217_ = velZ;
        this.f_107225_ = lifetime;
        this.f_107219_ = false;
        this.isConverging = false;
        this.m_108335_(sprites);
        this.f_107663_ = 0.08F;
        this.pin();
    }

    @Override
    protected void update() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (this.f_107224_++ < this.f_107225_ && (!this.isConverging || (this.owner != null && this.owner.m_6084_()))) {

            if (this.isConverging && this.owner != null) {
                Vec3 target = this.getTargetPos();
                // A factor of 0.35 leaves 65% of the gap after each tick: 1.0 becomes 0.65, then
                // 0.4225. That is faster than FocusEnergyParticle's 0.25.
                double lerp = 0.35D;

                double nextX = this.f_107212_ + (target.f_82479_ - this.f_107212_) * lerp;
                double nextY = this.f_107213_ + (target.f_82480_ - this.f_107213_) * lerp;
                double nextZ = this.f_107214_ + (target.f_82481_ - this.f_107214_) * lerp;

                this.m_107264_(nextX, nextY, nextZ);

                double distSq = target.m_82531_(this.f_107212_, this.f_107213_, this.f_107214_);
                // An early end needs more than 6 ticks and a squared distance below 0.0005, about
                // 0.022 in distance.
                if (this.f_107224_ > 6 && distSq < 0.0005) {
                    this.m_107274_();
                }
            } else {
                // Drifting matches FocusEnergyParticle: 0.005 is added to f_107216_, x and z get
                // random nudges, and all three are damped by 0.96.
                this.step(this.f_107215_, this.f_107216_, this.f_107217_);
                this.f_107216_ += 0.005D;
                this.f_107215_ += (this.f_107208_.f_46441_.m_188501_() - 0.5F) * 0.005D;
                this.f_107217_ += (this.f_107208_.f_46441_.m_188501_() - 0.5F) * 0.005D;
                this.f_107215_ *= 0.96D;
                this.f_107216_ *= 0.96D;
                this.f_107217_ *= 0.96D;
            }
            // A float divided by an int is computed in float, so f_107224_ 6 of f_107225_ 12 gives
            // 0.5.
            this.f_107230_ = 1.0F - ((float) this.f_107224_ / this.f_107225_);
        } else {
            this.m_107274_();
        }
    }

    private Vec3 getTargetPos() {
        // The side offset is the same 0.45 rotation as FocusEnergyParticle. At m_146908_() 0,
        // sideX is -0.45 and sideZ is about 0.
        double sideX = -Math.sin(Math.toRadians(this.owner.m_146908_() + 90.0f)) * 0.45D;
        double sideZ = Math.cos(Math.toRadians(this.owner.m_146908_() + 90.0f)) * 0.45D;
        // The target is the owner position plus the m_20154_() vector and the side offset, with y
        // raised by m_20192_() and lowered by 0.1.
        return new Vec3(this.owner.m_20185_() + this.owner.m_20154_().f_82479_ + sideX, this.owner.m_20186_() + this.owner.m_20192_() + this.owner.m_20154_().f_82480_ - 0.1D, this.owner.m_20189_() + this.owner.m_20154_().f_82481_ + sideZ);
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
            // Values such as 0.3 or 2.5 skip the lookup. A whole dx whose lookup yields no
            // LivingEntity also falls through, so dx becomes a velocity component with f_107225_
            // of 25.
            if (Math.abs(dx) >= 1.0 && dx == (int)dx) {
                Entity target = level.m_6815_((int)dx);
                if (target instanceof LivingEntity living) {
                    return new HyperFocusEnergyParticle(level, x, y, z, living, this.sprites);
                }
            }
            return new HyperFocusEnergyParticle(level, x, y, z, dx, dy, dz, 25, this.sprites);
        }
    }
}
