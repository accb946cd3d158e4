/*
 * Draws the beam entity as one or more stretched beacon-style columns pointing along the entity's
 * direction. The main method turns the pose so local +Y follows dir(), then asks the entity how
 * far it has dissolved. At zero the whole length is drawn as one piece. Otherwise the length is
 * split into half-block chunks, and only those whose threshold is still at or above the dissolve
 * value are drawn. piece scales each column to its exact span and picks tint and radii by tier.
 */
package net.velvetro.tkvm_effects.client;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nonnull;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.velvetro.tkvm_effects.entity.OverchargeBeamEntity;

import org.joml.Quaternionf;

/** Renders the overcharge beam as a beacon-style column along the beam
 *  direction, dissolving in chunks. */
@OnlyIn(Dist.CLIENT)
public class OverchargeBeamRenderer extends EntityRenderer<OverchargeBeamEntity> {

    /**
     * One row per tier, indexed by the bounded tier. Rows 0 to 2 are identical, so only the last
     * tier changes colour.
     */
    private static final float[][] CORE_TINT = {
            {0.38f, 0.96f, 0.98f},
            {0.38f, 0.96f, 0.98f},
            {0.38f, 0.96f, 0.98f},
            {0.87f, 0.44f, 0.99f}};

    /**
     * Radii grow with tier; piece also passes 1.7 times each value.
     */
    private static final float[] CORE_RADIUS = {0.035f, 0.04f, 0.045f, 0.06f};

    public OverchargeBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@Nonnull OverchargeBeamEntity entity, float entityYaw,
                        float partialTicks, @Nonnull PoseStack poseStack,
                        @Nonnull MultiBufferSource buffers, int packedLight) {
        float age = entity.f_19797_ + partialTicks;
        float t = age / entity.lifetime();
        // Nothing is drawn once age reaches lifetime().
        if (t >= 1f) return;

        float length = entity.beamLength();
        // The tier is bounded to 0 through 3, the last row index, so it can index both CORE_TINT
        // and CORE_RADIUS.
        int tier = Mth.m_14045_(entity.tier(), 0, CORE_TINT.length - 1);
        Vec3 dir = entity.dir();
        poseStack.m_85836_();
        // rotationTo maps +Y onto dir, so a column built upward along local Y lies along the beam
        // direction.
        poseStack.m_252781_(new Quaternionf().rotationTo(
                0f, 1f, 0f, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_));

        float dissolve = entity.dissolve(age);
        if (dissolve <= 0f) {
            piece(poseStack, buffers, 0f, length, tier);
        } else {
            // Half-block chunks drop out once their threshold is passed.
            int chunks = entity.chunkCount();
            for (int k = 0; k < chunks; k++) {
                // A chunk is kept while its threshold is at least dissolve, so as dissolve rises,
                // chunks vanish in order of their thresholds.
                if (entity.chunkThreshold(k) < dissolve) continue;
                // Chunk k covers 0.5k to 0.5k + 0.5, cut at length. For length 2.2, chunk 4 spans
                // only 0.2 blocks, and any chunk starting at or past the end fails the s1 > s0
                // test.
                float s0 = k * OverchargeBeamEntity.CHUNK;
                float s1 = Math.min(length, s0 + OverchargeBeamEntity.CHUNK);
                if (s1 > s0) piece(poseStack, buffers, s0, s1 - s0, tier);
            }
        }
        poseStack.m_85849_();
    }

    /** One rigid beam piece — a beacon beam stretched to {@code span},
     *  starting at {@code from}. */
    private void piece(PoseStack poseStack, MultiBufferSource buffers,
                       float from, float span, int tier) {
        // The height is a whole number of blocks, at least 1, then scaled by span / height so the
        // drawn column is exactly span long. Span 2.5 gives height 3 and scale about 0.833; span
        // 0.2 gives height 1 and scale 0.2.
        int height = Math.max(1, Mth.m_14167_(span));
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, from, 0.0);
        poseStack.m_85841_(1.0f, span / height, 1.0f);
        // The half-block shift in x and z comes after a scale that only touches y, so the shift
        // itself is not scaled.
        poseStack.m_85837_(-0.5, 0.0, -0.5);
        BeaconRenderer.m_112184_(poseStack, buffers, BeaconRenderer.f_112102_,
                0.0f, 1.0f, 0L, 0, height, CORE_TINT[tier],
                CORE_RADIUS[tier], CORE_RADIUS[tier] * 1.7f);
        poseStack.m_85849_();
    }

    @Override
    @Nonnull
    public ResourceLocation m_5478_(@Nonnull OverchargeBeamEntity entity) {
        return BeaconRenderer.f_112102_;
    }
}
