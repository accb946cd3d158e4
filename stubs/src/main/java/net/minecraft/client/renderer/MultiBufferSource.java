// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Host side: one counting builder per render type. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Each render type keeps its own builder and nothing is drawn, unlike Minecraft, where
            // types without a fixed buffer share one builder that is flushed when the type
            // changes.
            return builders.computeIfAbsent(type, t -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(t.mode(), t.format());
                return builder;
            });
        }

        public int vertexCount(RenderType type) {
            BufferBuilder builder = builders.get(type);
            return builder == null ? 0 : builder.vertexCount();
        }

        public Map<RenderType, Integer> counts() {
            Map<RenderType, Integer> counts = new LinkedHashMap<>();
            builders.forEach((type, builder) -> counts.put(type, builder.vertexCount()));
            return counts;
        }
    }
}
