/*
 * Draws drifting, slowly spinning cloud puffs that grow and fade in and out with age. They switch
 * from light to dark grey once level.m_46467_() reaches the darkAtTick carried in the options.
 * Movement comes from the inherited PinnedParticle update with friction; the shade, spin and alpha
 * are layered on top. All clouds share the NO_DEPTH_TRANSLUCENT render type. Its end callback
 * uploads the finished batch into one static vertex buffer and draws it twice, first for colour
 * without depth writes and then for depth only, restoring the global render state afterwards.
 */
package net.velvetro.tkvm_effects.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import javax.annotation.Nonnull;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class StormCloudParticle extends PinnedParticle {

    private final long darkAtTick;
    private final float baseSize;
    private final float maxAlpha;
    private final float spin;
    private final float lightShade;
    private final float darkShade;
    /**
     * Only ever goes from false to true. The colour is set by applyShade rather than per frame, so
     * applyShade must run after each change.
     */
    private boolean dark;

    // Shared GPU buffer the cloud sheet is uploaded into each frame so it can be drawn twice.
    // Only touched on the render thread.
    private static VertexBuffer cloudBuffer;
    // Shader colour alpha for the depth-only pass, so only the denser parts of the clouds write depth.
    private static final float DEPTH_ALPHA_SCALE = 0.25f;

    // Clouds get their own render type: the sheet is drawn once for colour with depth writes off, then again
    // with colour writes off to fill the depth buffer.
    public static final ParticleRenderType NO_DEPTH_TRANSLUCENT = new ParticleRenderType() {
        @Override
        public void m_6505_(@Nonnull BufferBuilder buffer, @Nonnull TextureManager textureManager) {
            // Only depth writes are turned off here; culling is left as it was.
            RenderSystem.depthMask(false);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(@Nonnull Tesselator tesselator) {
            // The finished batch is taken from the builder here and drawn twice below.
            BufferBuilder.RenderedBuffer rendered = tesselator.m_85915_().m_231175_();
            if (rendered.m_231199_()) {
                // Nothing was submitted: release the empty buffer and restore the depth mask.
                rendered.m_231200_();
                RenderSystem.depthMask(true);
                return;
            }
            // Created on the first non-empty batch and reused afterwards; DYNAMIC usage fits data
            // that is re-uploaded every frame.
            if (cloudBuffer == null) {
                cloudBuffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
            }
            // The buffer must be bound before the upload and both draws; the unbind at the end
            // keeps later rendering from drawing from it.
            cloudBuffer.m_85921_();
            cloudBuffer.m_231221_(rendered);
            // Matrices and shader are read once, so both passes use the same state.
            Matrix4f modelView = RenderSystem.getModelViewMatrix();
            Matrix4f projection = RenderSystem.getProjectionMatrix();
            ShaderInstance shader = RenderSystem.getShader();
            // Colour pass without depth writes, then a depth-only pass.
            RenderSystem.depthMask(false);
            cloudBuffer.m_253207_(modelView, projection, shader);
            // Depth is written only after the colour pass, so clouds in the batch blend with each
            // other yet still occlude what is drawn later.
            RenderSystem.colorMask(false, false, false, false);
            RenderSystem.depthMask(true);
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, DEPTH_ALPHA_SCALE);
            cloudBuffer.m_253207_(modelView, projection, shader);
            // Shader colour and colour mask are global state, so they are reset before the end or
            // every later draw would inherit them.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.colorMask(true, true, true, true);
            VertexBuffer.m_85931_();
        }

        @Override
        public String toString() {
            return "TKVM_STORM_CLOUD";
        }
    };

    protected StormCloudParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites,
                                 double vx, double vy, double vz, long darkAtTick, float scale) {
        super(level, x, y, z);
        this.darkAtTick = darkAtTick;
        this.f_107226_ = 0.0f;          // no gravity
        // Velocity is multiplied by 0.96 each tick in the inherited update, so the spawn velocity
        // drops to about 44% after 20 ticks.
        this.f_172258_ = 0.96f;
        this.f_107219_ = false;
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        // Lasts 60 to 99 ticks.
        this.f_107225_ = 60 + f_107223_.m_188503_(40);
        // Between 2.2 and 3.8 times scale.
        this.baseSize = (2.2f + f_107223_.m_188501_() * 1.6f) * scale;
        this.f_107663_ = baseSize;
        this.maxAlpha = 0.5f + f_107223_.m_188501_() * 0.2f;
        // At most ±0.01 radians per tick.
        this.spin = (f_107223_.m_188501_() - 0.5f) * 0.02f;
        this.f_107231_ = f_107223_.m_188501_() * (float) Math.PI * 2.0f;
        // The previous and current angle start equal, so the first frames do not interpolate a
        // spin from zero.
        this.f_107204_ = f_107231_;
        // The light shade ranges from 0.84 to 0.96 and the dark shade from 0.10 to 0.22.
        this.lightShade = 0.84f + f_107223_.m_188501_() * 0.12f;
        this.darkShade = 0.1f + f_107223_.m_188501_() * 0.12f;
        // a cloud spawned at or after darkAtTick starts dark
        this.dark = level.m_46467_() >= darkAtTick;
        applyShade();
        // Starts invisible; update sets alpha from the first tick.
        this.f_107230_ = 0.0f;
        m_108335_(sprites);
        pin();
    }

    private void applyShade() {
        if (dark) {
            // Dark storm grey with a slight cool tint.
            m_107253_(darkShade, darkShade + 0.01f, darkShade + 0.05f);
        } else {
            // Light grey with a slight cool tint.
            m_107253_(lightShade, lightShade, Math.min(1.0f, lightShade + 0.03f));
        }
    }

    @Override
    protected void update() {
        super.update(); // velocity move with friction
        // Checked every tick, so clouds alive when level.m_46467_() passes darkAtTick darken
        // together, and the colour switches in one step rather than blending.
        if (!dark && f_107208_.m_46467_() >= darkAtTick) {
            dark = true;
            applyShade();
        }
        // The old angle is saved before spin is added, giving the previous and current pair a
        // frame blends between.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += spin;

        // Example with an 80-tick life: at age 4, life is 0.05 and in is 0.5, so alpha = maxAlpha
        // × 0.5. At age 68, out = 0.15 / 0.3 = 0.5.
        float life = Mth.m_14036_((float) this.f_107224_ / this.f_107225_, 0.0f, 1.0f);
        float in = Mth.m_14036_(life / 0.1f, 0.0f, 1.0f);
        float out = Mth.m_14036_((1.0f - life) / 0.3f, 0.0f, 1.0f);
        // fade in over the first 10% of the life and out over the last 30%
        this.f_107230_ = maxAlpha * Math.min(in, out);
    }

    @Override
    public float m_5902_(float partialTick) {
        float life = Mth.m_14036_((this.f_107224_ + partialTick) / this.f_107225_, 0.0f, 1.0f);
        // Grows linearly from 70% to 100% of baseSize over its life.
        return baseSize * (0.7f + 0.3f * life);
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        return NO_DEPTH_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<StormCloudParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@Nonnull StormCloudParticleOptions options, @Nonnull ClientLevel level,
                                       double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments become the cloud's starting velocity; darkAtTick and scale come
            // from the options.
            return new StormCloudParticle(level, x, y, z, sprites, xSpeed, ySpeed, zSpeed, options.darkAtTick(), options.scale());
        }
    }
}
