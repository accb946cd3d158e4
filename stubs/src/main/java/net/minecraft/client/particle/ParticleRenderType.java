// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: begins and ends a particle batch.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    ParticleRenderType f_107430_ = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            // No call turns blending off here, unlike Minecraft's opaque sheet, which disables
            // blend before setting the depth mask.
            beginSheet(builder);
        }

        @Override
        public String toString() {
            return "PARTICLE_SHEET_OPAQUE";
        }
    };
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            beginSheet(builder);
        }

        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };

    void m_6505_(BufferBuilder builder, TextureManager textureManager);

    default void m_6294_(Tesselator tesselator) {
        tesselator.m_85914_();
    }

    private static void beginSheet(BufferBuilder builder) {
        RenderSystem.depthMask(true);
        RenderSystem.setShader(GameRenderer::m_172829_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
    }
}
