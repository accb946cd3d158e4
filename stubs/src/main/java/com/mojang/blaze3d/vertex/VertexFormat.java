// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: the ordered element names of a vertex.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public final List<String> elements;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    public enum Mode { QUADS }
}
