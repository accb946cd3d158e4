// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named vertex format, mode and render state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> entityTranslucent = new HashMap<>();
    private static final RenderType lightning = m_173215_("lightning", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 256, false, true,
            new CompositeState(f_173104_, new TransparencyStateShard("lightning_transparency"), null, f_110114_, null));
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    /** setupState/clearState would set GL state; there is none here. */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // bufferSize, affectsCrumbling and sortOnUpload are dropped as well, while Minecraft's
        // RenderType keeps them and reports them back.
        super(name);
        this.format = format;
        this.mode = mode;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // The state has no shader, lightmap or overlay, unlike Minecraft's entity translucent
        // type, which sets all three.
        return entityTranslucent.computeIfAbsent(texture, t -> m_173215_("entity_translucent",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, true,
                new CompositeState(null, f_110139_, f_110110_, f_110114_, t)));
    }

    public static RenderType m_110502_() {
        return lightning;
    }

    public static CompositeRenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                                boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static final class CompositeRenderType extends RenderType {
        public final CompositeState state;

        private CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, null, null);
            this.state = state;
        }
    }

    /** The shards of a composite type; null means the default state. texture is null for untextured types. */
    public static final class CompositeState {
        public final ShaderStateShard shader;
        public final TransparencyStateShard transparency;
        public final CullStateShard cull;
        public final WriteMaskStateShard writeMask;
        public final ResourceLocation texture;

        CompositeState(ShaderStateShard shader, TransparencyStateShard transparency, CullStateShard cull,
                       WriteMaskStateShard writeMask, ResourceLocation texture) {
            this.shader = shader;
            this.transparency = transparency;
            this.cull = cull;
            this.writeMask = writeMask;
            this.texture = texture;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private ShaderStateShard shader;
            private TransparencyStateShard transparency;
            private CullStateShard cull;
            private WriteMaskStateShard writeMask;

            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
                this.transparency = transparency;
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard cull) {
                this.cull = cull;
                return this;
            }

            public CompositeStateBuilder m_110687_(WriteMaskStateShard writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            public CompositeState m_110691_(boolean outline) {
                // The outline flag is ignored and the texture is always null, whereas Minecraft's
                // create(outline) records whether the type affects outlines and keeps the
                // builder's texture.
                return new CompositeState(shader, transparency, cull, writeMask, null);
            }
        }
    }
}
