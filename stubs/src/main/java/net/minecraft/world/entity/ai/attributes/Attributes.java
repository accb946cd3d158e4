// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the vanilla attributes used.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Attributes {
    /**
     * These have no min or max, unlike Minecraft's ranged attributes such as max health.
     */
    public static final Attribute MAX_HEALTH = register("generic.max_health", 20.0D);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0D);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0D);

    private static Attribute register(String name, double defaultValue) {
        Attribute attribute = new Attribute("attribute.name." + name, defaultValue);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation(name), attribute);
        return attribute;
    }
}
