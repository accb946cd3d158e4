// Stand-in for Minecraft's com.mojang.blaze3d.vertex.Tesselator: one shared builder; end counts the batch as drawn.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    private int drawnVertices;

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    /**
     * This stub counts and releases the batch; Minecraft draws it.
     */
    public void m_85914_() {
        BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
        drawnVertices += rendered.vertexCount();
        rendered.m_231200_();
    }

    public int drawnVertices() {
        return drawnVertices;
    }
}
