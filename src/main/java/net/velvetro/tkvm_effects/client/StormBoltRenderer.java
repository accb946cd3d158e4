/*
 * Renders a storm bolt entity as a jagged vertical column of translucent prisms in entity-local
 * space. Each frame it turns the entity's tick age into a fade strength. It then builds one
 * connected path of points from a Random seeded by the entity's seed and half its age. Every
 * segment of that path gets a thin core prism and then a wider glow prism, all written to one
 * vertex consumer. prism breaks a segment into four side faces, and face writes each quad in both
 * windings.
 */
package net.velvetro.tkvm_effects.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import javax.annotation.Nonnull;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;

import org.joml.Matrix4f;

/**
 * Draws the storm bolt as a vertical zig-zag of square prisms: a bright
 * near-white core plus a wider periwinkle glow, flickering every tick and
 * fading out over eight ticks.
 */
@OnlyIn(Dist.CLIENT)
public class StormBoltRenderer extends EntityRenderer<StormBoltEntity> {

    /**
     * Sets the segment count and also scales each random step, so one step moves the drift by at
     * most ±0.45 on x and on z.
     */
    private static final float SEGMENT_LENGTH = 0.9f;   // target spacing along the bolt
    /**
     * The drift is capped as a horizontal radius, not per axis, so the bolt stays inside a circle
     * of this radius around its axis.
     */
    private static final float MAX_DRIFT = 1.4f;        // how far the bolt may wander off its axis
    private static final float CORE_HALF_WIDTH = 0.05f;
    private static final float GLOW_HALF_WIDTH = 0.22f;

    private static final float[] CORE = {0.95f, 0.97f, 1.0f};   // near-white hot core
    private static final float[] GLOW = {0.45f, 0.60f, 1.0f};   // periwinkle halo

    public StormBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@Nonnull StormBoltEntity entity, float yaw, float partialTick, @Nonnull PoseStack poseStack,
                       @Nonnull MultiBufferSource buffers, int packedLight) {
        // Normalises age so the bolt draws only during its first 8 ticks. For example, tick 4 with
        // partialTick 0.5 gives 0.5625, and from tick 8 on nothing is drawn.
        float life = (entity.f_19797_ + partialTick) / StormBoltEntity.LIFETIME;
        if (life >= 1f) {
            return;
        }
        // Flash: full on even ticks, dimmer on odd, fading out over the bolt's life.
        float flicker = (entity.f_19797_ % 2 == 0) ? 1f : 0.55f;
        // The fade is quadratic: at life 0.5 the strength is 0.75 on even ticks and 0.55 × 0.75 =
        // 0.4125 on odd ticks.
        float strength = flicker * (1f - life * life);

        float h = entity.boltHeight();
        // There are always at least 4 segments. A height of 10 gives ceil(11.1) = 12, while a
        // height of 2 gives ceil(2.2) = 3, raised to 4.
        int segments = Math.max(4, (int) Math.ceil(h / SEGMENT_LENGTH));

        // The arrays hold segments+1 points, and neighbouring prisms share an endpoint, which
        // keeps the path connected.
        float[] px = new float[segments + 1];
        float[] py = new float[segments + 1];
        float[] pz = new float[segments + 1];

        // Reseeded every two ticks, so the bolt's shape changes at half the tick rate.
        Random r = new Random(entity.seed() * 31L + entity.f_19797_ / 2);

        float dx = 0f, dz = 0f; // accumulated sideways drift, one connected path
        for (int i = 0; i <= segments; i++) {
            // Only interior points advance the drift. The top point reuses the drift of the point
            // below it, so the last segment is vertical.
            if (i > 0 && i < segments) {
                dx += (r.nextFloat() - 0.5f) * SEGMENT_LENGTH;
                dz += (r.nextFloat() - 0.5f) * SEGMENT_LENGTH;
                // When the drift leaves the radius it is scaled back onto the circle. For example,
                // (1.2, 0.9) has length 1.5 and is scaled by 0.933 to (1.12, 0.84).
                float off = (float) Math.sqrt(dx * dx + dz * dz);
                if (off > MAX_DRIFT) {
                    dx *= MAX_DRIFT / off;
                    dz *= MAX_DRIFT / off;
                }
            }
            // The base stays on the entity; later points follow the accumulated drift.
            px[i] = (i == 0) ? 0f : dx;
            // Heights are evenly spaced. With h = 10 and 12 segments, each step is about 0.833.
            py[i] = h * i / segments;
            pz[i] = (i == 0) ? 0f : dz;
        }

        // Both passes share this consumer and the stack's current matrix, so every vertex is given
        // in entity-local coordinates.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // All core quads are emitted before any glow quad. The core uses alpha 0.85 × strength and
        // the glow uses 0.30 × strength.
        for (int i = 0; i < segments; i++) {
            prism(consumer, pose, px[i], py[i], pz[i], px[i + 1], py[i + 1], pz[i + 1],
                    CORE_HALF_WIDTH, CORE, 0.85f * strength);
        }
        for (int i = 0; i < segments; i++) {
            prism(consumer, pose, px[i], py[i], pz[i], px[i + 1], py[i + 1], pz[i + 1],
                    GLOW_HALF_WIDTH, GLOW, 0.30f * strength);
        }
    }

    /** A slanted square prism between two points, built from its four side faces. */
    private void prism(VertexConsumer c, Matrix4f m, float ax, float ay, float az,
                       float bx, float by, float bz, float hw, float[] col, float a) {
        // Both ends are offset by ±hw on x and z only, so the cross-section is a horizontal square
        // and the prism shears along the segment. No top or bottom cap is emitted.
        face(c, m, ax - hw, ay, az - hw, ax - hw, ay, az + hw, bx - hw, by, bz + hw, bx - hw, by, bz - hw, col, a);
        face(c, m, ax + hw, ay, az - hw, ax + hw, ay, az + hw, bx + hw, by, bz + hw, bx + hw, by, bz - hw, col, a);
        face(c, m, ax - hw, ay, az - hw, ax + hw, ay, az - hw, bx + hw, by, bz - hw, bx - hw, by, bz - hw, col, a);
        face(c, m, ax - hw, ay, az + hw, ax + hw, ay, az + hw, bx + hw, by, bz + hw, bx - hw, by, bz + hw, col, a);
    }

    /** One quad emitted in both windings so it is visible from either side. */
    private void face(VertexConsumer c, Matrix4f m, float x0, float y0, float z0,
                      float x1, float y1, float z1, float x2, float y2, float z2,
                      float x3, float y3, float z3, float[] col, float a) {
        // The four vertices are written forward and then in reverse, giving 8 vertices per face
        // and 32 per prism.
        c.m_252986_(m, x0, y0, z0).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x1, y1, z1).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x2, y2, z2).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x3, y3, z3).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x3, y3, z3).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x2, y2, z2).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x1, y1, z1).m_85950_(col[0], col[1], col[2], a).m_5752_();
        c.m_252986_(m, x0, y0, z0).m_85950_(col[0], col[1], col[2], a).m_5752_();
    }

    @Override
    @Nonnull
    public ResourceLocation m_5478_(@Nonnull StormBoltEntity entity) {
        return TextureAtlas.f_118259_; // unused by the untextured lightning RenderType
    }
}
