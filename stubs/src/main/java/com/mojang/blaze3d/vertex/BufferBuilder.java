// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: a vertex consumer that counts the vertices it receives.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private int vertices;

    /**
     * Mode and format are ignored here; Minecraft's BufferBuilder sets its layout from them.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
    }

    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        RenderedBuffer rendered = new RenderedBuffer(vertices);
        vertices = 0;
        return rendered;
    }

    public int vertexCount() {
        return vertices;
    }

    /**
     * Each element call drops its values, while Minecraft's BufferBuilder writes them into its
     * byte buffer.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_86008_(int overlay) { return this; }
    @Override public VertexConsumer m_85969_(int packedLight) { return this; }
    @Override public VertexConsumer normal(float x, float y, float z) { return this; }
    @Override public void m_5752_() { vertices++; }

    public static final class RenderedBuffer {
        private final int vertices;

        RenderedBuffer(int vertices) {
            this.vertices = vertices;
        }

        public boolean m_231199_() {
            return vertices == 0;
        }

        public void m_231200_() {}

        public int vertexCount() {
            return vertices;
        }
    }
}
