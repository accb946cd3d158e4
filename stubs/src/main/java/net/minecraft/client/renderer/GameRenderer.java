// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: holds the shaders the mod asks for.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance particleShader = new ShaderInstance("particle");

    public static ShaderInstance m_172829_() {
        return particleShader;
    }
}
