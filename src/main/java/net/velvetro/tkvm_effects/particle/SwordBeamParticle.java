/*
 * Renders a slash wave as a flat rectangle that travels along a fixed heading and fades over its
 * life. SwordBeamParticleOptions supplies the heading, the in-plane tangent, the lifetime and the
 * size. The constructor turns them into motion, a unit tangent and half extents, then calls pin()
 * last. Each update recomputes colour and alpha from the share of lifetime used. Each draw
 * rebuilds the quad's width axis from the tangent and the current camera position, then emits a
 * front and a back face through the vertex helper.
 */
package net.velvetro.tkvm_effects.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nonnull;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.velvetro.tkvm_effects.event.SwordBeamEvents;

/**
 * A pinned slash-wave particle rendered as a tangent-aligned quad.
 * <p>
 * The wave is a flat rectangle centred on its position, oriented along {@link SwordBeamParticleOptions#tangent()},
 * and turned towards the camera.
 */
@OnlyIn(Dist.CLIENT)
public class SwordBeamParticle extends PinnedParticle {

    /**
     * Always of unit length, or +X when the options gave a near-zero tangent. draw scales it by
     * halfLength to reach the quad's ends.
     */
    private final Vec3 tangent;
    private final float halfLength;
    private final float halfWidth;

    protected SwordBeamParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, SwordBeamParticleOptions options) {
        super(level, x, y, z);
        this.f_107226_ = 0.0F;
        this.f_172258_ = 1.0F; // no drag
        this.f_107219_ = false;

        // The heading is reduced to a direction of fixed speed: heading (3, 0, 4) has length 5 and
        // gives per-tick components (0.54, 0, 0.72). Its magnitude never affects speed.
        Vec3 heading = options.heading();
        double headingLength = heading.m_82553_();
        if (headingLength > 1.0E-6) {
            this.f_107215_ = heading.f_82479_ / headingLength * SwordBeamEvents.WAVE_SPEED;
            this.f_107216_ = heading.f_82480_ / headingLength * SwordBeamEvents.WAVE_SPEED;
            this.f_107217_ = heading.f_82481_ / headingLength * SwordBeamEvents.WAVE_SPEED;
        } else {
            // A near-zero heading would divide by almost nothing, so the wave is left still
            // instead.
            this.f_107217_ = 0.0D;
            this.f_107216_ = 0.0D;
            this.f_107215_ = 0.0D;
        }

        Vec3 tangentInput = options.tangent();
        // Normalising a zero tangent would give no usable direction, and draw needs a real axis,
        // so +X stands in.
        this.tangent = tangentInput.m_82556_() > 1.0E-6 ? tangentInput.m_82541_() : new Vec3(1.0D, 0.0D, 0.0D);
        // draw offsets corners by half the size in each direction, so a length of 3 places the
        // ends 1.5 blocks either side of the centre.
        this.halfLength = options.length() * 0.5F;
        this.halfWidth = options.width() * 0.5F;

        // A lifetime of at least 1 keeps the division in update defined; a lifetime of 0 or less
        // from the options becomes 1.
        this.f_107225_ = Math.max(1, options.lifetime());
        this.m_108335_(sprites);
        this.m_107253_(1.0F, 1.0F, 1.0F);
        this.f_107230_ = 0.85F;
        // pin() runs only after position, motion, sprite, colour and alpha have been set.
        this.pin();
    }

    @Override
    protected void update() {
        super.update();
        // progress is age over lifetime, held between 0 and 1, so the colour and fade below never
        // overshoot even after age passes lifetime.
        float progress = Mth.m_14036_((float) this.f_107224_ / this.f_107225_, 0.0F, 1.0F);
        // Shift colour from white towards a pale blue, and fade out over the last quarter of life.
        this.f_107227_ = Mth.m_14179_(progress, 1.0F, 0.80F);
        this.f_107228_ = Mth.m_14179_(progress, 1.0F, 0.74F);
        this.f_107229_ = 1.0F;
        // Alpha stays at 0.85 until progress reaches 0.75, then falls linearly to 0. At progress
        // 0.875 it is 0.85 × (1 − 0.125 / 0.25) = 0.425.
        this.f_107230_ = 0.85F * (progress < 0.75F ? 1.0F : 1.0F - (progress - 0.75F) / 0.25F);
    }

    @Override
    protected void draw(@Nonnull VertexConsumer buffer, @Nonnull Camera camera, float partialTick) {
        // Vertices are expressed relative to the camera, so the origin is the particle's position
        // between its previous and current coordinates for this partial tick, minus the camera
        // position.
        Vec3 cam = camera.m_90583_();
        float originX = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cam.f_82479_);
        float originY = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cam.f_82480_);
        float originZ = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cam.f_82481_);

        // The quad normal must face the camera; build the width axis from the tangent and the view direction.
        Vec3 toCamera = new Vec3(-originX, -originY, -originZ);
        Vec3 widthAxis = this.tangent.m_82537_(toCamera);
        // If the tangent points straight at the camera, the derived axis collapses to near zero,
        // so world up is tried instead.
        if (widthAxis.m_82556_() < 1.0E-6) {
            // Tangent is parallel to the view direction — fall back to a stable perpendicular.
            widthAxis = this.tangent.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        }
        // If the tangent is also vertical, up fails as well, and +Z is used so the normalise below
        // always gets a non-zero vector.
        if (widthAxis.m_82556_() < 1.0E-6) {
            widthAxis = new Vec3(0.0D, 0.0D, 1.0D);
        }
        widthAxis = widthAxis.m_82541_();

        // t and w are the half-extent vectors. The four corners are −t−w, −t+w, t+w and t−w: u0
        // sits at the −t end, u1 at the +t end, v1 on the −w side and v0 on the +w side.
        Vec3 t = this.tangent.m_82490_(this.halfLength);
        Vec3 w = widthAxis.m_82490_(this.halfWidth);

        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int packedLight = this.m_6355_(partialTick);

        // Emit the quad twice so the wave is visible regardless of which way it faces.
        this.vertex(buffer, originX, originY, originZ, t.m_82490_(-1.0D).m_82546_(w), u0, v1, packedLight);
        this.vertex(buffer, originX, originY, originZ, t.m_82490_(-1.0D).m_82549_(w), u0, v0, packedLight);
        this.vertex(buffer, originX, originY, originZ, t.m_82549_(w), u1, v0, packedLight);
        this.vertex(buffer, originX, originY, originZ, t.m_82546_(w), u1, v1, packedLight);
        // Reversed winding for the back face.
        this.vertex(buffer, originX, originY, originZ, t.m_82546_(w), u1, v1, packedLight);
        this.vertex(buffer, originX, originY, originZ, t.m_82549_(w), u1, v0, packedLight);
        this.vertex(buffer, originX, originY, originZ, t.m_82490_(-1.0D).m_82549_(w), u0, v0, packedLight);
        this.vertex(buffer, originX, originY, originZ, t.m_82490_(-1.0D).m_82546_(w), u0, v1, packedLight);
    }

    /**
     * Every vertex takes the colour and alpha set by the latest update and the single light value
     * computed once per draw.
     */
    private void vertex(VertexConsumer buffer, float ox, float oy, float oz, Vec3 offset, float u, float v, int packedLight) {
        buffer.m_5483_(ox + offset.f_82479_, oy + offset.f_82480_, oz + offset.f_82481_)
                .m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_)
                .m_85969_(packedLight)
                .m_5752_();
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Returns a constant 240 whatever the partial tick or position, and draw passes it to all
        // eight vertices.
        return 240;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SwordBeamParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        /**
         * The speed arguments are ignored; motion comes only from the options' heading.
         */
        @Override
        public Particle m_6966_(@Nonnull SwordBeamParticleOptions typeIn, @Nonnull ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new SwordBeamParticle(worldIn, x, y, z, this.sprites, typeIn);
        }
    }
}
