// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BeaconRenderer: draws a beam column as plain quads.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class BeaconRenderer {
    public static final ResourceLocation f_112102_ = new ResourceLocation("minecraft", "textures/entity/beacon_beam.png");
    private static final int FULL_BRIGHT = 0xF000F0;

    /** Inner beam and outer glow: four side faces each, centred on (0.5, 0.5), from yOffset up height blocks. */
    public static void m_112184_(PoseStack poseStack, MultiBufferSource bufferSource, ResourceLocation texture,
                                 float partialTick, float textureScale, long gameTime, int yOffset, int height,
                                 float[] colors, float beamRadius, float glowRadius) {
        // Both columns go into one entity-translucent type and the inner beam does not spin,
        // unlike Minecraft, which uses the beacon beam types (opaque beam, translucent glow) and
        // turns the beam with game time.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(texture));
        PoseStack.Pose pose = poseStack.m_85850_();
        float time = Math.floorMod(gameTime, 40) + partialTick;
        float scroll = -time * 0.2f;
        float v0 = scroll - (float) Math.floor(scroll) - 1f;
        float v1 = v0 + height * textureScale;
        int y1 = yOffset + height;
        column(vc, pose, yOffset, y1, beamRadius, colors, 1f, v0, v1);
        column(vc, pose, yOffset, y1, glowRadius, colors, 0.125f, v0, v1);
    }

    private static void column(VertexConsumer vc, PoseStack.Pose pose, int y0, int y1, float radius,
                               float[] c, float alpha, float v0, float v1) {
        float lo = 0.5f - radius, hi = 0.5f + radius;
        float[] xs = {lo, hi, hi, lo};
        float[] zs = {lo, lo, hi, hi};
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            vertex(vc, pose, xs[i], y1, zs[i], 1f, v0, c, alpha);
            vertex(vc, pose, xs[i], y0, zs[i], 1f, v1, c, alpha);
            vertex(vc, pose, xs[j], y0, zs[j], 0f, v1, c, alpha);
            vertex(vc, pose, xs[j], y1, zs[j], 0f, v0, c, alpha);
        }
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z, float u, float v,
                               float[] c, float alpha) {
        vc.m_252986_(pose.m_252922_(), x, y, z).m_85950_(c[0], c[1], c[2], alpha).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(pose.m_252943_(), 0f, 1f, 0f)
                .m_5752_();
    }
}
