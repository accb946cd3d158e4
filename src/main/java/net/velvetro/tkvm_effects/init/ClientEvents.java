/*
 * Registers, on the client only, the factory that builds each of the mod's particle types from its
 * sprite set, so that particles spawned by server code, such as the sword beam charge dust, can be
 * drawn.
 */
package net.velvetro.tkvm_effects.init;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.particle.FocusEnergyParticle;
import net.velvetro.tkvm_effects.particle.GoldGlowParticle;
import net.velvetro.tkvm_effects.particle.HyperFocusEnergyParticle;
import net.velvetro.tkvm_effects.particle.OverchargeFxParticle;
import net.velvetro.tkvm_effects.particle.OverchargeRingParticle;
import net.velvetro.tkvm_effects.particle.RainChargeParticle;
import net.velvetro.tkvm_effects.particle.StormCloudParticle;
import net.velvetro.tkvm_effects.particle.SwordBeamParticle;
import net.velvetro.tkvm_effects.particle.TkvmDustParticle;

/**
 * Client-only mod bus hooks: registers the particle providers.
 */
@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class ClientEvents {

    /**
     * Fires on the mod bus before any particles are used. Every type declared in ModParticles
     * needs a provider here, and all nine of them have one.
     */
    @SubscribeEvent
    public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
        // Each call links a registered particle type to a provider constructor that takes the
        // type's sprite set; the order of these calls does not matter.
        event.registerSpriteSet(ModParticles.FOCUS_ENERGY.get(), FocusEnergyParticle.Provider::new);
        event.registerSpriteSet(ModParticles.HYPER_FOCUS_ENERGY.get(), HyperFocusEnergyParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GOLD_GLOW.get(), GoldGlowParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SWORD_BEAM.get(), SwordBeamParticle.Provider::new);
        event.registerSpriteSet(ModParticles.STORM_CLOUD.get(), StormCloudParticle.Provider::new);
        event.registerSpriteSet(ModParticles.RAIN_CHARGE.get(), RainChargeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.OVERCHARGE_FX.get(), OverchargeFxParticle.Provider::new);
        event.registerSpriteSet(ModParticles.OVERCHARGE_RING.get(), OverchargeRingParticle.Provider::new);
        // This is the type whose options class SwordBeamSkill uses for its charging motes.
        event.registerSpriteSet(ModParticles.DUST.get(), TkvmDustParticle.Provider::new);
    }
}
