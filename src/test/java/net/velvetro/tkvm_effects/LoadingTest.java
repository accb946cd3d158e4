/*
 * Checks that loading the mod registers its effects, particle types, entity types, network channel
 * and advancement triggers under the tkvm_effects namespace. It also checks that the client side
 * gets particle providers, sprite sets and entity renderers. load() is the entry point that every
 * test class here calls: it attaches a log appender to the root logger before ModLoader.load(), so
 * messages from the load are captured into LOG. ids() and idOf() turn a registry into the set of
 * paths in the mod's namespace, for comparison with fixed sets. The last test creates a gold glow
 * particle on a client level and ticks the particle engine to follow its drift and expiry.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.velvetro.tkvm_effects.init.ModCriteriaTriggers;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModNetwork;
import net.velvetro.tkvm_effects.init.ModParticles;
import net.velvetro.tkvm_effects.network.RainStatePacket;
import net.velvetro.tkvm_effects.particle.GoldGlowParticle;

/** Jobs 1 and 2: the loader builds the mod and its client side as Forge would. */
class LoadingTest {
    /**
     * Static and never cleared, so it holds messages from every load in the run; the test only
     * asks whether one line is present.
     */
    private static final List<String> LOG = new ArrayList<>();

    static ModLoader load() {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        // No filter or layout and ignoreExceptions set to true; only the formatted message text is
        // kept, without level or logger name.
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        // INFO is set on both the appender link and the root logger, and updateLoggers() makes the
        // changed configuration take effect before the mod loads.
        ctx.getConfiguration().getRootLogger().addAppender(appender, Level.INFO, null);
        ctx.getConfiguration().getRootLogger().setLevel(Level.INFO);
        ctx.updateLoggers();
        return ModLoader.load();
    }

    private static Set<String> ids(IForgeRegistry<?> registry) {
        // Each value is mapped back to its key, ids outside tkvm_effects are dropped, and
        // m_135815_ of each kept id goes into a set that is compared with bare names such as
        // bleeding.
        return registry.getValues().stream().map(v -> idOf(registry, v)).filter(id -> id.getNamespace().equals("tkvm_effects"))
                .map(ResourceLocation::m_135815_).collect(Collectors.toSet());
    }

    /**
     * The cast is unchecked because a wildcard registry yields plain objects; every value given
     * here comes from that same registry.
     */
    @SuppressWarnings("unchecked")
    private static <T> ResourceLocation idOf(IForgeRegistry<T> registry, Object value) {
        return registry.getKey((T) value);
    }

    @Test
    void loadRegistersEffectsParticlesEntitiesChannelAndTriggers() {
        ModLoader loader = load();
        assertInstanceOf(TkvmEffects.class, loader.getMod());
        assertEquals(Set.of("bleeding", "visceral_wounding", "volley_shot", "overcharge", "homing", "riposte", "deflection",
                "iron_wall", "arrow_rain", "sword_beam"), ids(ForgeRegistries.MOB_EFFECTS));
        assertSame(ModEffects.SWORD_BEAM.get(), ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("tkvm_effects:sword_beam")));
        assertEquals(Set.of("focus_energy", "hyper_focus_energy", "gold_glow", "rain_charge", "storm_cloud", "overcharge_fx",
                "overcharge_ring", "dust", "sword_beam"), ids(ForgeRegistries.PARTICLE_TYPES));
        assertEquals(Set.of("ghost_rain_arrow", "storm_bolt", "iron_wall_shield", "charged_rain_arrow", "overcharge_beam"),
                ids(ForgeRegistries.ENTITY_TYPES));
        assertEquals(new ResourceLocation("tkvm_effects:main"), ModNetwork.CHANNEL.getName());
        assertEquals("2", ModNetwork.CHANNEL.getVersion());
        assertTrue(ModNetwork.CHANNEL.accepts("2", "2"));
        // Only an exact version match is accepted: 2 against 1 fails in either order.
        assertTrue(!ModNetwork.CHANNEL.accepts("2", "1") && !ModNetwork.CHANNEL.accepts("1", "2"));
        // RainStatePacket is the first registered message, with index 0.
        assertEquals(0, ModNetwork.CHANNEL.messages().get(RainStatePacket.class).index());
        assertSame(ModCriteriaTriggers.REFLECTED_FIVE_HITS, CriteriaTriggers.getCriterion(new ResourceLocation("tkvm_effects:reflected_five_hits")));
        assertSame(ModCriteriaTriggers.IRON_WALL_ABSORB, CriteriaTriggers.getCriterion(new ResourceLocation("tkvm_effects:iron_wall_absorb")));
        // LOG doubles as the failure message, so a missing line shows everything that was logged.
        assertTrue(LOG.contains("TKVM Effects: Final load phase complete."), LOG.toString());
    }

    @Test
    void clientSetupGivesEveryParticleAProviderAndEveryEntityARenderer() {
        Minecraft mc = load().getMinecraft();
        for (var type : ForgeRegistries.PARTICLE_TYPES.getValues()) {
            ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
            // Other namespaces are skipped, so vanilla particle types need no provider in this
            // check.
            if (!id.getNamespace().equals("tkvm_effects")) continue;
            assertNotNull(mc.particleEngine.getProviders().get(type), "provider for " + id);
            assertNotNull(mc.particleEngine.getSpriteSets().get(id), "sprite set for " + id);
        }
        for (var type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id.getNamespace().equals("tkvm_effects")) assertNotNull(mc.entityRenderers.get(type), "renderer for " + id);
        }
    }

    @Test
    void goldGlowMoteDriftsWithItsSpawnMotionAndFadesOut() {
        Minecraft mc = load().getMinecraft();
        mc.setLevel(new ClientLevel(mc, new HashMap<>()));
        // Spawned at (0, 1, 0) with a motion of 0.05 per tick; five ticks could move it at most
        // 0.25, and the check asks for over 0.1, leaving room for slowing.
        Particle mote = mc.particleEngine.createParticle(ModParticles.GOLD_GLOW.get(), 0, 1, 0, 0.05, 0.0, 0.0);
        assertInstanceOf(GoldGlowParticle.class, mote);
        double startX = mote.m_107277_().minX;
        for (int tick = 0; tick < 5; tick++) mc.particleEngine.tick();
        assertTrue(mote.isAlive() && mote.m_107277_().minX > startX + 0.1, "drifts along its spawn motion");
        // 45 ticks in all must see the mote die and the engine's list empty.
        for (int tick = 0; tick < 40; tick++) mc.particleEngine.tick();
        assertTrue(!mote.isAlive() && mc.particleEngine.getParticles().isEmpty(), "expires within its lifetime");
    }
}
