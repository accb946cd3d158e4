// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: one texture's spot on an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, float getU0, float getU1, float getV0, float getV1) {
}
