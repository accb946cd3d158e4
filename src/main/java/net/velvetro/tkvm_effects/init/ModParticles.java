/*
 * Declares the mod's particle types in a deferred register: four plain types that carry no data,
 * and five options types. Each options type passes a deserializer to the constructor and returns a
 * codec from an overridden method. The boolean first argument overrides the particle limit and is
 * set only for the two overcharge types. ClientEvents registers a client provider for every one of
 * these types.
 */
package net.velvetro.tkvm_effects.init;

import com.mojang.serialization.Codec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.velvetro.tkvm_effects.particle.OverchargeFxOptions;
import net.velvetro.tkvm_effects.particle.OverchargeRingOptions;
import net.velvetro.tkvm_effects.particle.StormCloudParticleOptions;
import net.velvetro.tkvm_effects.particle.SwordBeamParticleOptions;
import net.velvetro.tkvm_effects.particle.TkvmDustOptions;

public class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tkvm_effects");

    /**
     * false leaves these plain types under the normal particle limit.
     */
    public static final RegistryObject<SimpleParticleType> FOCUS_ENERGY =
            PARTICLE_TYPES.register("focus_energy", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> HYPER_FOCUS_ENERGY =
            PARTICLE_TYPES.register("hyper_focus_energy", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> GOLD_GLOW =
            PARTICLE_TYPES.register("gold_glow", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> RAIN_CHARGE =
            PARTICLE_TYPES.register("rain_charge", () -> new SimpleParticleType(false));

    public static final RegistryObject<ParticleType<StormCloudParticleOptions>> STORM_CLOUD =
            PARTICLE_TYPES.register("storm_cloud",
                    () -> new ParticleType<StormCloudParticleOptions>(false, StormCloudParticleOptions.DESERIALIZER) {
                        @Override
                        public Codec<StormCloudParticleOptions> m_7652_() {
                            return StormCloudParticleOptions.CODEC;
                        }
                    });

    // Overcharge combat VFX — both override the particle limit
    public static final RegistryObject<ParticleType<OverchargeFxOptions>> OVERCHARGE_FX =
            PARTICLE_TYPES.register("overcharge_fx",
                    () -> new ParticleType<OverchargeFxOptions>(true, OverchargeFxOptions.DESERIALIZER) {
                        @Override
                        public Codec<OverchargeFxOptions> m_7652_() {
                            return OverchargeFxOptions.CODEC;
                        }
                    });

    /**
     * Same pattern as OVERCHARGE_FX, also with the limit override set to true.
     */
    public static final RegistryObject<ParticleType<OverchargeRingOptions>> OVERCHARGE_RING =
            PARTICLE_TYPES.register("overcharge_ring",
                    () -> new ParticleType<OverchargeRingOptions>(true, OverchargeRingOptions.DESERIALIZER) {
                        @Override
                        public Codec<OverchargeRingOptions> m_7652_() {
                            return OverchargeRingOptions.CODEC;
                        }
                    });

    // Generic colored motes (e.g. Sword Beam charge gathering)
    public static final RegistryObject<ParticleType<TkvmDustOptions>> DUST =
            PARTICLE_TYPES.register("dust",
                    () -> new ParticleType<TkvmDustOptions>(false, TkvmDustOptions.DESERIALIZER) {
                        @Override
                        public Codec<TkvmDustOptions> m_7652_() {
                            return TkvmDustOptions.CODEC;
                        }
                    });

    public static final RegistryObject<ParticleType<SwordBeamParticleOptions>> SWORD_BEAM =
            PARTICLE_TYPES.register("sword_beam",
                    () -> new ParticleType<SwordBeamParticleOptions>(false, SwordBeamParticleOptions.DESERIALIZER) {
                        @Override
                        public Codec<SwordBeamParticleOptions> m_7652_() {
                            return SwordBeamParticleOptions.CODEC;
                        }
                    });
}
