// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: passed to particle render types (no GL textures).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
