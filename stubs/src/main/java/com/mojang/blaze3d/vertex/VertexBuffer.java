// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexBuffer: takes an uploaded batch and draws nothing (no GL).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer {
    public VertexBuffer(Usage usage) {}

    public void m_85921_() {}

    public static void m_85931_() {}

    public void m_231221_(BufferBuilder.RenderedBuffer rendered) {
        rendered.m_231200_();
    }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {}

    public enum Usage { DYNAMIC }
}
