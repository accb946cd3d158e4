// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: GL state calls, textures and colour do nothing; shader and matrices are held.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public final class RenderSystem {
    /**
     * Nothing here changes these two matrices, so both stay JOML's identity, while Minecraft's
     * RenderSystem updates them as frames are set up.
     */
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static ShaderInstance shader;

    private RenderSystem() {}

    public static void depthMask(boolean flag) {}
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void setShaderColor(float r, float g, float b, float a) {}

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }
}
