// Stand-in for Epic Fight's yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes: its registered attributes.
package yesman.epicfight.world.entity.ai.attribute;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EpicFightAttributes {
    /**
     * This stub registers only stun armor; Epic Fight registers more attributes.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "epicfight");
    public static final RegistryObject<Attribute> STUN_ARMOR = ATTRIBUTES.register("stun_armor", () -> new Attribute("attribute.name.epicfight.stun_armor", 0.0D));
}
