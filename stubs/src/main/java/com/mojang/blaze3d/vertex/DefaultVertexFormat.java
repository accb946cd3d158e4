// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex formats in use.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Built from element names only, unlike Minecraft's typed, sized elements.
     */
    public static final VertexFormat f_85813_ = new VertexFormat("Position", "UV0", "Color", "UV2");
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");

    private DefaultVertexFormat() {}
}
