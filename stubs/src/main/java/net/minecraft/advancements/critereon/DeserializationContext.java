// Stand-in for Minecraft's net.minecraft.advancements.critereon.DeserializationContext: which advancement is being read.
package net.minecraft.advancements.critereon;

import net.minecraft.resources.ResourceLocation;

public record DeserializationContext(ResourceLocation advancementId) {
}
