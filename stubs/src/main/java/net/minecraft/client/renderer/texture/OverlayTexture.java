// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: the packed overlay values.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
