// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ArrowRenderer: draws an arrow as crossed textured quads.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.AbstractArrow;

public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    protected ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** Turned to the arrow's yaw and pitch, two crossed quads along the shaft, two sides each. */
    @Override
    public void m_7392_(T arrow, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14179_(partialTick, arrow.f_19859_, arrow.m_146908_()) - 90.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14179_(partialTick, arrow.f_19860_, arrow.m_146909_())));
        // Translucent type, two unscaled crossed quads, no hit shake and no nock, unlike
        // Minecraft, whose arrow uses a cutout type, is scaled, shakes after a hit and has four
        // shaft quads plus an end square.
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110473_(m_5478_(arrow)));
        PoseStack.Pose pose = poseStack.m_85850_();
        for (int plane = 0; plane < 2; plane++) {
            float a = plane == 0 ? 0.0F : 1.0F, b = 1.0F - a;
            float[][] corners = {{-0.5F, -0.1F}, {0.5F, -0.1F}, {0.5F, 0.1F}, {-0.5F, 0.1F}};
            for (int side = 0; side < 2; side++) {
                for (int i = 0; i < 4; i++) {
                    float[] c = corners[side == 0 ? i : 3 - i];
                    buffer.m_252986_(pose.m_252922_(), c[0], c[1] * a, c[1] * b).m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                            .m_7421_(c[0] + 0.5F, c[1] * 5.0F + 0.5F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight)
                            .m_252939_(pose.m_252943_(), 0.0F, b, a).m_5752_();
                }
            }
        }
        poseStack.m_85849_();
        super.m_7392_(arrow, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
