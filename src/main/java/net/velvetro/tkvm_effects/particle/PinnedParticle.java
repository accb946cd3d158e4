/*
 * Keeps a sheet particle at a fixed spot by wrapping its tick and render entry points in a restore
 * from, and a capture into, a private snapshot. Both entry points are final, so subclasses hook in
 * through update and draw. Whatever update writes is kept, because the capture runs after it,
 * while changes made to the particle between ticks or frames are overwritten. Subclasses set their
 * state in the constructor and then call pin.
 */
package net.velvetro.tkvm_effects.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nonnull;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A {@link TextureSheetParticle} whose position, previous position, velocity and bounding box are captured after
 * each tick and restored before the next tick and before drawing, so changes made outside {@link #update()} do not
 * move it. {@link #pin()} captures the current state; calling it again after setting the position re-pins onto
 * that spot.
 */
@OnlyIn(Dist.CLIENT)
public abstract class PinnedParticle extends TextureSheetParticle {

    /**
     * False until the first capture, so a tick or frame before pin() leaves the particle's state
     * alone rather than loading it from unset snapshot fields.
     */
    private boolean pinned;
    private double pinX, pinY, pinZ, pinXo, pinYo, pinZo, pinXd, pinYd, pinZd;
    private AABB pinBox;

    protected PinnedParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected PinnedParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    @Override
    public final void m_5989_() {
        // The restore runs first so update starts from the last captured state; the capture
        // afterwards then makes update's own changes the new pinned state.
        restorePin();
        update();
        capturePin();
    }

    /**
     * The particle's per-tick logic. Subclasses override this instead of {@code m_5989_()}; the pinned state is
     * restored before it runs and captured after. The default applies gravity, moves by the velocity through
     * {@link #step(double, double, double)} and applies friction.
     */
    protected void update() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        // Returns right after m_107274_, so an expiring particle takes no final step.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        // f_107226_ is scaled by 0.04 and subtracted from f_107216_ before the step; all three
        // velocity terms are multiplied by f_172258_ only after it.
        this.f_107216_ -= 0.04D * this.f_107226_;
        step(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
    }

    /**
     * Move the particle's world position by a per-tick delta, shifting its bounding box by the same delta.
     */
    protected void step(double dx, double dy, double dz) {
        this.f_107212_ += dx;
        this.f_107213_ += dy;
        this.f_107214_ += dz;
        // The box moves with the position so the two stay consistent, since restorePin later sets
        // both from the same snapshot.
        this.m_107259_(this.m_107277_().m_82386_(dx, dy, dz));
    }

    @Override
    public final void m_5744_(@Nonnull VertexConsumer buffer, @Nonnull Camera camera, float partialTick) {
        // Restores before drawing but captures nothing afterwards, so any change draw makes is
        // undone at the next restore.
        restorePin();
        draw(buffer, camera, partialTick);
    }

    /** Draw the particle. Defaults to {@link TextureSheetParticle#m_5744_} (the renderer's own billboard math). */
    protected void draw(VertexConsumer buffer, Camera camera, float partialTick) {
        super.m_5744_(buffer, camera, partialTick);
    }

    /** Capture the current world spot as the one to hold -- call after setting/adjusting the particle's position. */
    protected final void pin() {
        capturePin();
    }

    private void capturePin() {
        pinned = true;
        pinX = this.f_107212_;
        pinY = this.f_107213_;
        pinZ = this.f_107214_;
        pinXo = this.f_107209_;
        pinYo = this.f_107210_;
        pinZo = this.f_107211_;
        pinXd = this.f_107215_;
        pinYd = this.f_107216_;
        pinZd = this.f_107217_;
        pinBox = this.m_107277_();
    }

    private void restorePin() {
        if (!pinned) return;
        this.f_107212_ = pinX;
        this.f_107213_ = pinY;
        this.f_107214_ = pinZ;
        this.f_107209_ = pinXo;
        this.f_107210_ = pinYo;
        this.f_107211_ = pinZo;
        this.f_107215_ = pinXd;
        this.f_107216_ = pinYd;
        this.f_107217_ = pinZd;
        this.m_107259_(pinBox);
    }
}
