/*
 * Declares the mod's custom entity types (two arrow kinds and three zero-size effect entities) in
 * a deferred register under tkvm_effects. Each builder supplier runs only when the register fires
 * on the mod bus through register(), and each builds its type with a size, two numeric settings
 * and, for the zero-size ones, three extra flags.
 */
package net.velvetro.tkvm_effects.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;
import net.velvetro.tkvm_effects.entity.OverchargeBeamEntity;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;

public class ModEntities {
    /**
     * Entity type ids take the form tkvm_effects:<name>, matching the id string passed into each
     * build call.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tkvm_effects");

    /**
     * The arrow entity gets a 0.5 by 0.5 hitbox, and the last string is the full id, here
     * tkvm_effects:ghost_rain_arrow, built from a ResourceLocation.
     */
    public static final RegistryObject<EntityType<GhostRainArrow>> GHOST_RAIN_ARROW =
            ENTITY_TYPES.register("ghost_rain_arrow", () -> EntityType.Builder.<GhostRainArrow>m_20704_(GhostRainArrow::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(10)
                    .m_20717_(20)
                    .m_20712_(new ResourceLocation("tkvm_effects", "ghost_rain_arrow").toString()));

    /**
     * STORM_BOLT, IRON_WALL_SHIELD and OVERCHARGE_BEAM share this exact chain: zero size,
     * Integer.MAX_VALUE as the second number, and the same three flag calls. They differ only in
     * the first number, which is 16, 8 and 16.
     */
    public static final RegistryObject<EntityType<StormBoltEntity>> STORM_BOLT =
            ENTITY_TYPES.register("storm_bolt", () -> EntityType.Builder.<StormBoltEntity>m_20704_(StormBoltEntity::new, MobCategory.MISC)
                    .m_20699_(0.0f, 0.0f)
                    .m_20702_(16)
                    .m_20717_(Integer.MAX_VALUE)
                    .m_20716_()
                    .m_20698_()
                    .m_20719_()
                    .m_20712_(new ResourceLocation("tkvm_effects", "storm_bolt").toString()));

    /**
     * Zero-size hitbox so it never physically blocks anything.
     */
    public static final RegistryObject<EntityType<IronWallShieldEntity>> IRON_WALL_SHIELD =
            ENTITY_TYPES.register("iron_wall_shield", () ->
                    EntityType.Builder.<IronWallShieldEntity>m_20704_(IronWallShieldEntity::new, MobCategory.MISC)
                            .m_20699_(0.0f, 0.0f)
                            .m_20702_(8)
                            .m_20717_(Integer.MAX_VALUE)
                            .m_20716_()
                            .m_20698_()
                            .m_20719_()
                            .m_20712_(new ResourceLocation("tkvm_effects", "iron_wall_shield").toString()));

    /**
     * Same shape as GHOST_RAIN_ARROW, except that the first number is 4 instead of 10.
     */
    public static final RegistryObject<EntityType<ChargedRainArrow>> CHARGED_RAIN_ARROW =
            ENTITY_TYPES.register("charged_rain_arrow", () ->
                    EntityType.Builder.<ChargedRainArrow>m_20704_(ChargedRainArrow::new, MobCategory.MISC)
                            .m_20699_(0.5f, 0.5f)
                            .m_20702_(4)
                            .m_20717_(20)
                            .m_20712_(new ResourceLocation("tkvm_effects", "charged_rain_arrow").toString()));

    /**
     * Zero-size hitbox, like the storm bolt.
     */
    public static final RegistryObject<EntityType<OverchargeBeamEntity>> OVERCHARGE_BEAM =
            ENTITY_TYPES.register("overcharge_beam", () ->
                    EntityType.Builder.<OverchargeBeamEntity>m_20704_(OverchargeBeamEntity::new, MobCategory.MISC)
                            .m_20699_(0.0f, 0.0f)
                            .m_20702_(16)
                            .m_20717_(Integer.MAX_VALUE)
                            .m_20716_()
                            .m_20698_()
                            .m_20719_()
                            .m_20712_(new ResourceLocation("tkvm_effects", "overcharge_beam").toString()));

    /**
     * Must run with the mod bus before any field's get() is used to create an entity.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
