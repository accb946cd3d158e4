// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: tags on damage types.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> f_268524_ = new TagKey<>(new ResourceLocation("is_projectile"));
}
