/*
 * Sets up the mod when Forge constructs it. The constructor takes the mod event bus, attaches the
 * effect, particle-type and entity-type registries to it, registers networking directly, and adds
 * two lifecycle listeners. Advancement triggers are registered later, during common setup, through
 * enqueueWork, which defers the call to the main thread instead of running it on the parallel
 * setup thread. The load-complete listener only writes a log line.
 */
package net.velvetro.tkvm_effects;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.velvetro.tkvm_effects.init.ModCriteriaTriggers;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModEntities;
import net.velvetro.tkvm_effects.init.ModNetwork;
import net.velvetro.tkvm_effects.init.ModParticles;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(TkvmEffects.MODID)
public class TkvmEffects {

    public static final String MODID = "tkvm_effects";
    public static final Logger LOGGER = LogManager.getLogger();

    public TkvmEffects() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Effects
        ModEffects.register(modEventBus);

        // Particles
        ModParticles.PARTICLE_TYPES.register(modEventBus);

        // Entities
        ModEntities.ENTITY_TYPES.register(modEventBus);

        // Networking packets
        ModNetwork.register();

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::loadComplete);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Advancement triggers
        event.enqueueWork(ModCriteriaTriggers::register);
    }

    private void loadComplete(FMLLoadCompleteEvent event) {
        LOGGER.info("TKVM Effects: Final load phase complete.");
    }
}
