/*
 * Draws a short-lived, motionless ring that expands in the plane perpendicular to a given
 * direction, fades, and late in its life breaks into jittered, missing segments. The constructor
 * turns the options' direction into two axes spanning the ring plane, clamps tier and size, and
 * pins the particle through PinnedParticle. Each frame, draw works out radius, alpha and break
 * amount from the particle's age. It then calls band twice, once for a wide dim halo and once for
 * the main band, and both write quads into the buffer opened by RING_SHEET. Which segments drop
 * out comes from hash over a seed fixed at construction, so the same segments stay gone from frame
 * to frame.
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

@OnlyIn(Dist.CLIENT)
public class OverchargeRingParticle extends PinnedParticle {

    /**
     * Render type for the ring. Depth writes are off so overlapping translucent quads blend
     * instead of hiding each other. Culling is off so the flat ring shows from either side,
     * whatever direction it faces. The end callback turns both back on, so the two callbacks must
     * stay paired.
     */
    public static final ParticleRenderType RING_SHEET = new ParticleRenderType() {
        @Override
        public void m_6505_(@Nonnull BufferBuilder buffer, @Nonnull TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // QUADS mode means band must emit vertices in groups of four.
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(@Nonnull Tesselator tesselator) {
            // Culling and depth writes are restored only after the tesselator call, so the batch
            // is still drawn with the settings from the begin callback.
            tesselator.m_85914_();
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
        }

        @Override
        public String toString() {
            return "TKVM_OVERCHARGE_RING";
        }
    };

    // Per-tier colours: INNER for the main band, EDGE for the glow halo behind it. The last tier is violet.
    private static final float[][] INNER = {
            {0.38f, 0.96f, 0.98f}, {0.38f, 0.96f, 0.98f}, {0.38f, 0.96f, 0.98f}, {0.87f, 0.44f, 0.99f}
    };
    private static final float[][] EDGE = {
            {0.00f, 0.65f, 0.67f}, {0.00f, 0.65f, 0.67f}, {0.00f, 0.65f, 0.67f}, {0.80f, 0.00f, 0.98f}
    };
    /**
     * Quads per band. COS and SIN hold SEGMENTS + 1 entries so segment i can read its end angle at
     * i + 1 without wrapping.
     */
    private static final int SEGMENTS = 20;
    private static final float BAND = 0.16f;         // part of the radius the glowing band spans
    // Fake glow: a second, wider band behind the main one, drawn in the edge colour at low alpha -- a cheap halo.
    private static final float GLOW_BAND = 0.32f;
    private static final float GLOW_ALPHA = 0.35f;   // multiplied on top of the ring's fade alpha
    // Radius multipliers of `size`: the ring grows from START to END over its life.
    private static final float START_SCALE = 0.7f;
    private static final float END_SCALE = 3.0f;
    // The ring "breaks" over the back part of its life: more and more segments drop out and the remaining
    // segments' radii jitter. Stateless -- keyed by a per-particle seed.
    private static final float BREAK_START = 0.35f;   // fraction of life at which breaking begins
    private static final float BREAK_JITTER = 0.3f;   // max per-segment radius jitter once breaking
    // A single point inside the sprite, used for every vertex so the vertex colours set the look.
    private static final float SOLID_U = 0.515625f, SOLID_V = 0.046875f;
    private static final int FULL_BRIGHT = 0xF000F0;

    // Precomputed ring angles (closed loop) -- computed once instead of per particle per frame.
    private static final float[] COS = new float[SEGMENTS + 1];
    private static final float[] SIN = new float[SEGMENTS + 1];

    static {
        // Entry SEGMENTS is the angle 2π, the same point as entry 0, which closes the loop.
        for (int i = 0; i <= SEGMENTS; i++) {
            double a = (Math.PI * 2.0) * i / SEGMENTS;
            COS[i] = (float) Math.cos(a);
            SIN[i] = (float) Math.sin(a);
        }
    }

    // Unit plane basis for the ring.
    private final Vec3 axisU;
    private final Vec3 axisV;
    /**
     * Base radius in world units; the constructor keeps it at 0.05 or more.
     */
    private final float size;
    private final int tier;
    /**
     * Fixed for the particle's life and fed to hash, so each ring breaks in its own pattern but
     * the pattern is the same on every frame.
     */
    private final int seed;

    protected OverchargeRingParticle(ClientLevel level, double x, double y, double z,
            SpriteSet sprites, OverchargeRingOptions options) {
        super(level, x, y, z);
        // Clamp the tier into the INNER/EDGE tables.
        this.tier = Mth.m_14045_(options.tier(), 0, INNER.length - 1);
        // The 0.05 floor keeps a zero or negative size from collapsing or inverting the ring.
        this.size = Math.max(0.05f, options.size());

        Vec3 d = options.dir();
        // A near-zero direction cannot be normalised, so it falls back to (0,1,0).
        Vec3 dir = d.m_82556_() > 1.0e-6 ? d.m_82541_() : new Vec3(0, 1, 0);
        // The reference must not be nearly parallel to dir, or the axis built from the two below
        // would be near zero. When dir's f_82480_ component is 0.9 or more in magnitude, dir is
        // close to (0,1,0), so (1,0,0) is used instead.
        Vec3 ref = Math.abs(dir.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        this.axisU = dir.m_82537_(ref).m_82541_();
        // band scales combinations of axisU and axisV by the radius directly, so both must be unit
        // length and perpendicular to each other for the ring to come out round.
        this.axisV = dir.m_82537_(axisU).m_82541_();

        // Short life of 14-18 ticks, no motion.
        this.f_107225_ = 14 + f_107223_.m_188503_(5);
        this.f_107219_ = false;
        this.f_107226_ = 0.0f;      // no gravity
        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;

        this.seed = f_107223_.m_188502_();

        // Bounding box covers the whole expansion.
        m_108335_(sprites);
        // Grows the box by the largest base radius plus one block; for example, size 1 gives a box
        // reaching 4 units from the centre in each direction.
        m_107259_(new AABB(x, y, z, x, y, z).m_82400_(size * END_SCALE + 1.0));
        // Pinned last, after position and box are final, so PinnedParticle restores exactly this
        // state on each tick and frame.
        pin();
    }

    /**
     * Replaces the default update. It skips gravity, velocity and friction and only copies the
     * current position trio into the previous one. It then advances f_107224_, calling m_107274_
     * once f_107224_ reaches f_107225_.
     */
    @Override
    protected void update() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
        }
    }

    @Override
    protected void draw(@Nonnull VertexConsumer buffer, @Nonnull Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        // px, py and pz place the ring centre relative to camera.m_90583_, blended by partialTick
        // between the previous and current positions.
        float px = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cam.f_82479_);
        float py = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cam.f_82480_);
        float pz = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cam.f_82481_);

        // The radius grows EASE-OUT (fast at first, settling as it hits its max) from START to END scale, and
        // the alpha HOLDS at full, then fades over the last 60% of the life.
        float t = Mth.m_14036_((f_107224_ + partialTick) / f_107225_, 0.0f, 1.0f);
        float grow = 1.0f - (1.0f - t) * (1.0f - t);                       // ease-out
        // Example at t = 0.5: grow = 1 − 0.25 = 0.75, so radius = size × (0.7 + 0.75 × 2.3) ≈ 2.43
        // × size.
        float radius = size * Mth.m_14179_(grow, START_SCALE, END_SCALE);  // world units across the ring face
        // Example: t = 0.7 gives 1 − 0.3 / 0.6 = 0.5, and alpha reaches 0 at t = 1.
        float alpha = t < 0.4f ? 1.0f : 1.0f - (t - 0.4f) / 0.6f;          // hold full, fade the last 60%

        // Late-life break: from BREAK_START the ring starts thinning out and dropping segments.
        float breakAmount = t < BREAK_START ? 0.0f : (t - BREAK_START) / (1.0f - BREAK_START);
        // Narrows both bands to half their width by the end of life; at breakAmount 0.5, thin is
        // 0.75.
        float thin = 1.0f - 0.5f * breakAmount;

        // Maps the fixed point into this particle's own sprite region, so every vertex samples the
        // same spot wherever the sprite sits.
        float u = Mth.m_14179_(SOLID_U, m_5970_(), m_5952_());
        float v = Mth.m_14179_(SOLID_V, m_5951_(), m_5950_());

        float[] edge = EDGE[tier];
        float[] inner = INNER[tier];
        // Drawn outer band first (wider, flat edge-colour halo), then the main band on top.
        band(buffer, px, py, pz, radius * (1.0f + BAND * thin), GLOW_BAND * thin, edge,
                alpha * GLOW_ALPHA, breakAmount, u, v);
        band(buffer, px, py, pz, radius, BAND * thin, inner, alpha, breakAmount, u, v);
    }

    /**
     * One annulus band of {@link #SEGMENTS} quads between {@code radius * (1 - band)} and {@code radius}.
     * {@code breakAmount} drops segments and jitters the radius of the rest for the late-life break.
     */
    private void band(VertexConsumer buffer, float px, float py, float pz, float radius, float band,
                      float[] col, float alpha, float breakAmount, float u, float v) {
        // With GLOW_ALPHA 0.35, the halo stops once the ring alpha falls below about 0.029, before
        // the main band does.
        if (alpha <= 0.01f) return;
        for (int i = 0; i < SEGMENTS; i++) {
            // n lies in [0,1) and depends only on seed and i. Since breakAmount only grows, a
            // segment that has broken away stays broken.
            float n = hash(seed, i);
            // At breakAmount 0.5, segments with n < 0.55 are skipped. Once breakAmount reaches
            // about 0.91, every segment is skipped, so the ring is gone by about t = 0.94.
            if (n < breakAmount * 1.1f) continue;             // this segment has broken away
            // The jitter scales the radius by up to ±15% times breakAmount; for example, n = 0.9
            // at breakAmount 0.5 gives 1 + 0.4 × 0.3 × 0.5 = 1.06.
            float r = radius * (1.0f + (n - 0.5f) * 0.3f * breakAmount);
            // The inner edge is set as a fraction of the jittered outer radius, so the band width
            // jitters along with it.
            float ri = r * (1.0f - band);

            // Directions of the segment's two edges in the ring plane.
            float ax0 = (float) (axisU.f_82479_ * COS[i] + axisV.f_82479_ * SIN[i]);
            float ay0 = (float) (axisU.f_82480_ * COS[i] + axisV.f_82480_ * SIN[i]);
            float az0 = (float) (axisU.f_82481_ * COS[i] + axisV.f_82481_ * SIN[i]);
            float ax1 = (float) (axisU.f_82479_ * COS[i + 1] + axisV.f_82479_ * SIN[i + 1]);
            float ay1 = (float) (axisU.f_82480_ * COS[i + 1] + axisV.f_82480_ * SIN[i + 1]);
            float az1 = (float) (axisU.f_82481_ * COS[i + 1] + axisV.f_82481_ * SIN[i + 1]);

            // The corners go inner-start, outer-start, outer-end, inner-end, walking the quad's
            // perimeter as QUADS needs; culling is off, so the winding direction does not matter.
            vertex(buffer, px + ax0 * ri, py + ay0 * ri, pz + az0 * ri, u, v, col, alpha);
            vertex(buffer, px + ax0 * r, py + ay0 * r, pz + az0 * r, u, v, col, alpha);
            vertex(buffer, px + ax1 * r, py + ay1 * r, pz + az1 * r, u, v, col, alpha);
            vertex(buffer, px + ax1 * ri, py + ay1 * ri, pz + az1 * ri, u, v, col, alpha);
        }
    }

    /**
     * The chained calls must follow the element order of the format that RING_SHEET begins the
     * buffer with.
     */
    private static void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v,
                               float[] col, float alpha) {
        buffer.m_5483_(x, y, z).m_7421_(u, v)
                .m_85950_(col[0], col[1], col[2], alpha)
                .m_85969_(FULL_BRIGHT)
                .m_5752_();
    }

    /** Cheap deterministic [0,1) hash for segment {@code i} of an instance. */
    private static float hash(int seed, int i) {
        // Multiplies seed and index by different odd constants and XORs them, then mixes with
        // shifts and one more multiply so nearby seeds and indices give unrelated bits. Integer
        // overflow wraps, which the mixing relies on.
        int h = seed * 73856093 ^ i * 19349663;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // Keeps the low 24 bits and divides by 2^24, which gives a float in [0,1) with every value
        // exact; for example, 0x800000 gives 0.5.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        // Returning RING_SHEET batches rings under its render state rather than a stock type.
        return RING_SHEET;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<OverchargeRingOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@Nonnull OverchargeRingOptions options, @Nonnull ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored; the ring's placement and look come only from the
            // position and the options.
            return new OverchargeRingParticle(level, x, y, z, sprites, options);
        }
    }
}
