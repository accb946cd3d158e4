// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard: named pieces of render state (no GL).
package net.minecraft.client.renderer;

public abstract class RenderStateShard {
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard("color_depth_write");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    protected static final ShaderStateShard f_173104_ = new ShaderStateShard("position_color_shader");
    protected final String name;

    /**
     * Takes only a name, unlike Minecraft, whose shards also take setup and clear actions that
     * change GL state.
     */
    protected RenderStateShard(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class CullStateShard extends RenderStateShard {
        CullStateShard(String name) { super(name); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard(String name) { super(name); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) { super(name); }
    }

    public static class ShaderStateShard extends RenderStateShard {
        ShaderStateShard(String name) { super(name); }
    }
}
