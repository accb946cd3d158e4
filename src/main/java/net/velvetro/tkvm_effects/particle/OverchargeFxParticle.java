/*
 * Draws a short-lived, stationary, full-bright effect in one of three shapes chosen by the
 * options' kind: a textured tube along a direction, an expanding flat ring, or a three-ring burst
 * with a central flash. The constructor normalises the direction, builds two perpendicular axes
 * from it, and fixes the lifetime, tint and starting sprite. It also sizes the culling box and
 * pins the particle. update advances the age and, for the tube, steps the sprite frame. draw turns
 * age plus partial tick into a progress t in 0..1 and hands it to a shape renderer, and every
 * shape ends in vertex, which emits quads into the custom sheet.
 */
package net.velvetro.tkvm_effects.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import javax.annotation.Nonnull;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renders the Overcharge effect. One particle class, three looks,
 * branched by {@link OverchargeFxOptions#kind()}:
 * <ul>
 *   <li>0 — an energy tube along a finite segment, tinted by the tier and
 *       fading out.</li>
 *   <li>1 — an expanding ring that fades.</li>
 *   <li>any other value — a radial shockwave with a brief central flash.</li>
 * </ul>
 *
 * <p>Uses its own render type ({@link #BEAM_SHEET}), samples the sprite's
 * min/max UVs, runs its own frame counter (pinned), and sets the bounding box
 * to cover the effect.
 */
@OnlyIn(Dist.CLIENT)
public class OverchargeFxParticle extends PinnedParticle {

    /** Custom translucent sheet on the block atlas with the particle shader. */
    public static final ParticleRenderType BEAM_SHEET = new ParticleRenderType() {
        // Sets state before the batch. Depth writes are off so overlapping translucent quads don't
        // hide each other, and culling is off because tube and ring quads must be visible from
        // both sides. It then starts the buffer in QUADS mode, matching the four vertices every
        // shape emits per facet.
        @Override
        public void m_6505_(@Nonnull BufferBuilder buffer, @Nonnull TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172829_); // particle shader
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_); // block atlas
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc(); // standard alpha blending
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        // Ends the tesselator batch and then restores the culling and depth writes that begin
        // turned off; without this, later render types would draw with them still disabled.
        @Override
        public void m_6294_(@Nonnull Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() {
            return "TKVM_OVERCHARGE_FX";
        }
    };

    /** Number of beam sprite frames. */
    private static final int BEAM_FRAMES = 4;
    /** Sprite index used for the ring/impact shapes. */
    private static final int RING_SPRITE = 4;

    /** Beam tube cross-section facets. */
    private static final int SIDES = 8;
    /** Beam length covered by one textured segment. */
    private static final float SEGMENT = 1.0F;
    /**
     * A tube draws at most this many segments, so with SEGMENT at 1 only the first 300 units of
     * length are covered.
     */
    private static final int MAX_SEGMENTS = 300;
    /**
     * Packed light value given to every vertex, so the effect's brightness does not depend on the
     * world around it.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** Tier tint (R,G,B), index = level 0..3. */
    private static final float[][] TINT = {
            {0.38f, 0.96f, 0.98f},  // 0 cyan
            {0.38f, 0.96f, 0.98f},  // 1 cyan
            {0.38f, 0.96f, 0.98f},  // 2 cyan
            {0.87f, 0.44f, 0.99f},  // 3 violet
    };

    /** Ring rim facets. */
    private static final int RING_SEGMENTS = 24;
    /** Rim band thickness as a fraction of the radius. */
    private static final float RING_BAND = 0.18F;
    /** Wider, fainter band used for the inner glow ring. */
    private static final float RING_GLOW_BAND = 0.25F;

    /** Position inside the sprite sampled as a single solid colour for rings. */
    private static final float SOLID_U = 0.515625F;
    private static final float SOLID_V = 0.046875F;

    /** Precomputed ring samples around the circumference. */
    private static final float[] RING_COS = new float[RING_SEGMENTS + 1];
    private static final float[] RING_SIN = new float[RING_SEGMENTS + 1];
    /** Beam cross-section samples around the body. */
    private static final float[] COS = new float[SIDES + 1];
    private static final float[] SIN = new float[SIDES + 1];

    static {
        // Entry n of each table holds the angle 2π·n/count, and the extra last entry repeats angle
        // 0, so loops over facet k can read k+1 without a modulo; for example, RING_COS[24] = cos
        // 2π = 1.
        for (int k = 0; k <= RING_SEGMENTS; k++) {
            double a = 2.0 * Math.PI * k / RING_SEGMENTS;
            RING_COS[k] = (float) Math.cos(a);
            RING_SIN[k] = (float) Math.sin(a);
        }
        for (int j = 0; j <= SIDES; j++) {
            double a = 2.0 * Math.PI * j / SIDES;
            COS[j] = (float) Math.cos(a);
            SIN[j] = (float) Math.sin(a);
        }
    }

    private final SpriteSet sprites;
    private final int kind;
    /**
     * Unit beam direction; together with axisU and axisV it forms three mutually perpendicular
     * unit vectors that every shape builds its geometry from.
     */
    private final Vec3 dir;
    private final Vec3 axisU;
    private final Vec3 axisV;
    private final float length;
    private final float size;

    protected OverchargeFxParticle(ClientLevel level, double x, double y, double z,
                                   SpriteSet sprites, OverchargeFxOptions options) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.kind = options.kind();
        // The tier is bounded to 0..TINT.length-1 so that TINT[tier] below and the tier test for
        // lifetime stay in range even for out-of-range option levels.
        int tier = Mth.m_14045_(options.level(), 0, TINT.length - 1);

        Vec3 d = options.dir();
        // A near-zero direction cannot be normalised meaningfully, so it falls back to straight
        // up.
        this.dir = d.m_82556_() > 1.0E-6 ? d.m_82541_() : new Vec3(0, 1, 0);
        // The reference must not be nearly parallel to dir, or the cross products below collapse
        // toward zero. When |dir.y| is 0.9 or more, the x axis is used instead; for dir (0,1,0),
        // ref becomes (1,0,0).
        Vec3 ref = Math.abs(this.dir.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        // axisU is perpendicular to both dir and ref, and axisV is perpendicular to dir and axisU.
        // Both are normalised, so dir, axisU and axisV form an orthonormal frame.
        this.axisU = this.dir.m_82537_(ref).m_82541_();
        this.axisV = this.dir.m_82537_(this.axisU).m_82541_();
        // Negative lengths become 0. tube then still loops once, with s0 = s1 = 0, so its quads
        // have no extent along dir.
        this.length = Math.max(0.0F, options.length());
        this.size = Math.max(0.01F, options.size());

        // The beam lasts a little longer at the highest tier.
        this.f_107225_ = (kind == OverchargeFxOptions.BEAM) ? (tier >= 3 ? 24 : 20) : 14;

        // No physics, gravity or motion.
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        this.f_107217_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107215_ = 0.0D;

        // The tint is set once here; the shape renderers read it back each frame through
        // f_107227_, f_107228_ and f_107229_.
        float[] tint = TINT[tier];
        m_107253_(tint[0], tint[1], tint[2]);
        // Sets the starting sprite: frame 0 for the tube and RING_SPRITE for the other kinds.
        // update only replaces it for the tube, so rings keep this sprite for their whole life.
        m_108337_(sprites.m_5819_(kind == OverchargeFxOptions.BEAM ? 0 : RING_SPRITE, BEAM_FRAMES));

        if (kind == OverchargeFxOptions.BEAM) {
            // Cover the full reach so culling never clips the beam.
            Vec3 end = new Vec3(x, y, z).m_82549_(dir.m_82490_(length));
            // The box spans origin to end point, grown by size + 1 on every side. For example,
            // origin (0,0,0), dir (1,0,0), length 10 and size 0.5 give x −1.5..11.5 and y, z
            // −1.5..1.5.
            this.m_107259_(new AABB(x, y, z, end.f_82479_, end.f_82480_, end.f_82481_).m_82400_(size + 1.0));
        } else {
            // Both ring and impact radii reach at most 2·size at t = 1 (0.5+1.5 and 0.3+1.7), so a
            // half-width of 3·size + 1 contains them.
            this.m_107259_(new AABB(x, y, z, x, y, z).m_82400_(size * 3.0 + 1.0));
        }

        pin();
    }

    @Override
    protected void update() {
        // Copies f_107212_..f_107214_, the position draw reads, into f_107209_..f_107211_ each
        // tick; the particle never moves, so both sets stay equal.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        // Age is compared before it is incremented. With lifetime 20, the calls at ages 0..19
        // continue, and the 21st call (age 20) calls m_107274_ and returns.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // Age has already been incremented here, so age % BEAM_FRAMES steps through 1, 2, 3, 0, …
        // one frame per tick.
        if (kind == OverchargeFxOptions.BEAM) {
            // Cycle through the beam frames.
            m_108337_(sprites.m_5819_(this.f_107224_ % BEAM_FRAMES, BEAM_FRAMES));
        }
    }

    @Override
    protected void draw(@Nonnull VertexConsumer buffer, @Nonnull Camera camera, float partialTick) {
        // Vertices are built relative to the camera position, so the particle's world position is
        // offset by it first.
        Vec3 cam = camera.m_90583_();
        float px = (float) (f_107212_ - cam.f_82479_);
        float py = (float) (f_107213_ - cam.f_82480_);
        float pz = (float) (f_107214_ - cam.f_82481_);
        // Progress including the partial tick; for example, age 10, partialTick 0.5 and lifetime
        // 20 give 10.5/20 = 0.525. It is clamped because age can pass lifetime on the final frame.
        float t = Mth.m_14036_((f_107224_ + partialTick) / f_107225_, 0.0F, 1.0F);

        switch (kind) {
            case OverchargeFxOptions.BEAM -> renderBeam(buffer, px, py, pz, t);
            case OverchargeFxOptions.RING -> renderRing(buffer, px, py, pz, t);
            default -> renderImpact(buffer, px, py, pz, t);
        }
    }

    // --- Beam: tube with a bright core -------------------------------------

    private void renderBeam(VertexConsumer buffer, float px, float py, float pz, float t) {
        // Build fast past full width, settle, hold, then collapse.
        float width;
        // The width factor is piecewise and continuous: 0.4→1.3 over t 0..0.08, 1.3→1.0 up to
        // 0.20, 1.0 until 0.55, then (1−k)² down to 0 at t = 1. For example, t = 0.04 gives 0.85,
        // and t = 0.775 gives k = 0.5 and a width of 0.25.
        if (t < 0.08f) {
            width = Mth.m_14179_(t / 0.08f, 0.4f, 1.3f);   // quick build
        } else if (t < 0.20f) {
            width = Mth.m_14179_((t - 0.08f) / 0.12f, 1.3f, 1.0f); // settle
        } else if (t < 0.55f) {
            width = 1.0f;                                   // hold
        } else {
            float k = (t - 0.55f) / 0.45f;
            width = (1.0f - k) * (1.0f - k);                // collapse
        }
        // Alpha stays 1 until t = 0.6 and then falls linearly to 0 at t = 1; for example, t = 0.8
        // gives 0.5.
        float alpha = t < 0.6f ? 1.0f : 1.0f - (t - 0.6f) / 0.4f;

        // Faint outer glow → tinted tube → near-white core.
        tube(buffer, px, py, pz, size * width * 1.6f, f_107227_, f_107228_, f_107229_, alpha * 0.22f);
        // The tubes are drawn widest first. With depth writes off, each narrower tube blends over
        // the wider one, leaving the core on top.
        tube(buffer, px, py, pz, size * width, f_107227_, f_107228_, f_107229_, alpha * 0.7f);
        // The core colour moves 80% of the way to white; for the cyan tint, red becomes 0.38 +
        // 0.8·0.62 ≈ 0.876.
        tube(buffer, px, py, pz, size * width * 0.5f,
                Mth.m_14179_(0.8f, f_107227_, 1.0f), Mth.m_14179_(0.8f, f_107228_, 1.0f),
                Mth.m_14179_(0.8f, f_107229_, 1.0f), alpha);
    }

    private void tube(VertexConsumer buffer, float px, float py, float pz,
                      float radius, float r, float g, float b, float a) {
        // Skips tubes too thin or too faint to see; this also skips the fully collapsed beam at t
        // = 1, where the width is 0.
        if (radius <= 0.001f || a <= 0.01f) {
            return;
        }
        // The number of segments is length rounded up, at least 1 and at most MAX_SEGMENTS. For
        // example, length 2.5 gives 3 segments covering 0–1, 1–2 and 2–2.5.
        int segments = Math.min(MAX_SEGMENTS, Math.max(1, (int) Math.ceil(length / SEGMENT)));
        // u0/u1 across the girth, v0..v1 along each segment.
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        for (int k = 0; k < segments; k++) {
            float s0 = k * SEGMENT;
            float s1 = Math.min(length, s0 + SEGMENT);
            // The V span is proportional to the segment length, so a shorter
            // last segment isn't stretched.
            float vEnd = v0 + (v1 - v0) * ((s1 - s0) / SEGMENT);
            // a and b are the centres of the segment's start and end along dir, relative to the
            // camera.
            float ax = px + (float) dir.f_82479_ * s0, ay = py + (float) dir.f_82480_ * s0, az = pz + (float) dir.f_82481_ * s0;
            float bx = px + (float) dir.f_82479_ * s1, by = py + (float) dir.f_82480_ * s1, bz = pz + (float) dir.f_82481_ * s1;
            // Facet j spans table angles j and j+1. Each offset is radius·(axisU·cos + axisV·sin),
            // a point on a circle perpendicular to dir.
            for (int j = 0; j < SIDES; j++) {
                float off0x = (float) (axisU.f_82479_ * COS[j] + axisV.f_82479_ * SIN[j]) * radius;
                float off0y = (float) (axisU.f_82480_ * COS[j] + axisV.f_82480_ * SIN[j]) * radius;
                float off0z = (float) (axisU.f_82481_ * COS[j] + axisV.f_82481_ * SIN[j]) * radius;
                float off1x = (float) (axisU.f_82479_ * COS[j + 1] + axisV.f_82479_ * SIN[j + 1]) * radius;
                float off1y = (float) (axisU.f_82480_ * COS[j + 1] + axisV.f_82480_ * SIN[j + 1]) * radius;
                float off1z = (float) (axisU.f_82481_ * COS[j + 1] + axisV.f_82481_ * SIN[j + 1]) * radius;

                // Corners run start j, start j+1, end j+1, end j. u goes from u0 to u1 across
                // every facet, so each of the SIDES facets repeats the full sprite width.
                vertex(buffer, ax + off0x, ay + off0y, az + off0z, u0, v0, r, g, b, a);
                vertex(buffer, ax + off1x, ay + off1y, az + off1z, u1, v0, r, g, b, a);
                vertex(buffer, bx + off1x, by + off1y, bz + off1z, u1, vEnd, r, g, b, a);
                vertex(buffer, bx + off0x, by + off0y, bz + off0z, u0, vEnd, r, g, b, a);
            }
        }
    }

    // --- Ring: expanding ring ----------------------------------------------

    private void renderRing(VertexConsumer buffer, float px, float py, float pz, float t) {
        // Ease-out growth: fastest at birth, decelerating towards the end.
        float grow = 1.0f - (1.0f - t) * (1.0f - t); // 0 at birth → 1 at death
        // For size 1, the radius is 0.5 at t = 0, 1.625 at t = 0.5 (grow 0.75), and 2.0 at t = 1.
        float radius = size * (0.5f + 1.5f * grow);
        // Alpha follows (1−t)^1.5; for example, t = 0.75 gives 0.125.
        float alpha = (float) Math.pow(1.0f - t, 1.5); // fades out as it expands

        // Main rim plus a fainter, wider glow ring just inside it.
        ring(buffer, px, py, pz, axisU, axisV, radius, RING_BAND, f_107227_, f_107228_, f_107229_, alpha);
        // The glow's outer edge at 0.82·radius equals the rim's inner edge (1 − 0.18), so the two
        // bands meet without overlapping; the glow spans 0.615..0.82 of the radius.
        ring(buffer, px, py, pz, axisU, axisV, radius * 0.82f, RING_GLOW_BAND, f_107227_, f_107228_, f_107229_, alpha * 0.35f);
    }

    // --- Impact: radial shockwave + brief flash ----------------------------

    private void renderImpact(VertexConsumer buffer, float px, float py, float pz, float t) {
        // Same growth law as the ring, starting smaller and growing wider.
        float grow = 1.0f - (1.0f - t) * (1.0f - t);
        // The radius runs from 0.3·size at birth to 2.0·size at death.
        float radius = size * (0.3f + 1.7f * grow);
        float alpha = (float) Math.pow(1.0f - t, 1.5);

        // One ring across the plane plus two rings in the planes containing the direction.
        ring(buffer, px, py, pz, axisU, axisV, radius, RING_BAND, f_107227_, f_107228_, f_107229_, alpha);
        // Pairing dir with axisV and then with axisU gives two perpendicular planes that both
        // contain dir, both crossing the first ring's plane.
        ring(buffer, px, py, pz, dir, axisV, radius * 0.85f, RING_BAND, f_107227_, f_107228_, f_107229_, alpha * 0.8f);
        ring(buffer, px, py, pz, dir, axisU, radius * 0.85f, RING_BAND, f_107227_, f_107228_, f_107229_, alpha * 0.8f);
        // The flash alpha falls from 1 at t = 0 to 0 at t = 0.35. Band 1 makes it a filled white
        // disc of half the current radius.
        if (t < 0.35f) {
            // Short white flash filling the centre.
            float flash = 1.0f - t / 0.35f;
            ring(buffer, px, py, pz, axisU, axisV, radius * 0.5f, 1.0f, 1.0f, 1.0f, 1.0f, flash);
        }
    }

    // --- Shared geometry ---------------------------------------------------

    /**
     * A flat ring in the plane spanned by {@code a,b}: the outer edge sits at
     * {@code radius}, the inner edge at {@code radius * (1 - band)}. A band of
     * 1 gives a filled disc.
     */
    private void ring(VertexConsumer buffer, float px, float py, float pz, Vec3 a, Vec3 b,
                      float radius, float band, float r, float g, float bl, float alpha) {
        // Skips rings that would be invisible or have no size.
        if (alpha <= 0.01f || radius <= 0.001f) return;
        // For example, radius 2 with band 0.18 gives inner 1.64; band 1 gives inner 0, so each
        // quad narrows to a triangle with two corners at the centre.
        float inner = radius * (1.0f - band);
        // Every vertex gets this same UV, so the ring's colour is one sprite sample multiplied by
        // the vertex colour.
        float u = Mth.m_14179_(SOLID_U, this.m_5970_(), this.m_5952_()); // single solid texel of the sprite
        float v = Mth.m_14179_(SOLID_V, this.m_5951_(), this.m_5950_());
        for (int k = 0; k < RING_SEGMENTS; k++) {
            float c0 = RING_COS[k], s0 = RING_SIN[k];
            float c1 = RING_COS[k + 1], s1 = RING_SIN[k + 1];
            float dx0 = (float) (a.f_82479_ * c0 + b.f_82479_ * s0);
            float dy0 = (float) (a.f_82480_ * c0 + b.f_82480_ * s0);
            float dz0 = (float) (a.f_82481_ * c0 + b.f_82481_ * s0);
            float dx1 = (float) (a.f_82479_ * c1 + b.f_82479_ * s1);
            float dy1 = (float) (a.f_82480_ * c1 + b.f_82480_ * s1);
            float dz1 = (float) (a.f_82481_ * c1 + b.f_82481_ * s1);

            // One quad per facet.
            vertex(buffer, px + dx0 * inner, py + dy0 * inner, pz + dz0 * inner, u, v, r, g, bl, alpha);
            vertex(buffer, px + dx0 * radius, py + dy0 * radius, pz + dz0 * radius, u, v, r, g, bl, alpha);
            vertex(buffer, px + dx1 * radius, py + dy1 * radius, pz + dz1 * radius, u, v, r, g, bl, alpha);
            vertex(buffer, px + dx1 * inner, py + dy1 * inner, pz + dz1 * inner, u, v, r, g, bl, alpha);
        }
    }

    // --- Emission ----------------------------------------------------------

    private static void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v,
                               float r, float g, float b, float a) {
        // Elements are given as position, UV, colour, then light, and the vertex is then ended.
        // This matches the vertex format begun in BEAM_SHEET; four calls make one quad in QUADS
        // mode.
        buffer.m_5483_(x, y, z)
                .m_7421_(u, v)
                .m_85950_(r, g, b, a)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        // Routes this particle into BEAM_SHEET, so its begin and end state wrap every vertex
        // emitted here.
        return BEAM_SHEET;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<OverchargeFxOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@Nonnull OverchargeFxOptions options, @Nonnull ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored because the particle keeps zero motion.
            return new OverchargeFxParticle(level, x, y, z, sprites, options);
        }
    }
}
