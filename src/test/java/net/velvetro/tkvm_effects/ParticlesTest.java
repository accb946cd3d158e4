/*
 * Spawns each of the mod's particle types through the client level of AttachedClient, using its
 * mc, level, player and server fields. It checks which class each provider builds, how particles
 * move or stay put under server ticks, how many vertices a rendered frame holds and when the
 * particles expire. spawn() returns the particle the engine added last, so each call must add
 * exactly one particle for the result to be the right one. Focus, hyper focus and rain charge
 * particles are given an entity id as their first motion value and are checked to follow that
 * entity and die with it. The last test sends particles from the server side and counts what
 * reaches the client engine.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.particle.Particle;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.init.ModParticles;
import net.velvetro.tkvm_effects.particle.FocusEnergyParticle;
import net.velvetro.tkvm_effects.particle.GoldGlowParticle;
import net.velvetro.tkvm_effects.particle.HyperFocusEnergyParticle;
import net.velvetro.tkvm_effects.particle.OverchargeFxOptions;
import net.velvetro.tkvm_effects.particle.OverchargeFxParticle;
import net.velvetro.tkvm_effects.particle.OverchargeRingOptions;
import net.velvetro.tkvm_effects.particle.OverchargeRingParticle;
import net.velvetro.tkvm_effects.particle.RainChargeParticle;
import net.velvetro.tkvm_effects.particle.StormCloudParticle;
import net.velvetro.tkvm_effects.particle.StormCloudParticleOptions;
import net.velvetro.tkvm_effects.particle.SwordBeamParticle;
import net.velvetro.tkvm_effects.particle.SwordBeamParticleOptions;
import net.velvetro.tkvm_effects.particle.TkvmDustOptions;
import net.velvetro.tkvm_effects.particle.TkvmDustParticle;

/** Job 20: the mod's particles on the client attached to a server. */
class ParticlesTest extends AttachedClient {
    Particle spawn(ParticleOptions options, double dx, double dy, double dz) {
        // Every particle starts from (2, 1, 2), with dx, dy and dz passed along in the same call.
        mc.f_91073_.m_7106_(options, 2, 1, 2, dx, dy, dz);
        List<Particle> all = mc.particleEngine.getParticles();
        // This depends on the engine appending each new particle at the end of its list.
        return all.get(all.size() - 1);
    }

    static Vec3 centre(Particle p) {
        AABB box = p.m_107277_();
        // Centre of the box in x and z but its bottom in y, giving a point that tracks the
        // particle's foot.
        return new Vec3((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2);
    }

    /** Each type's provider makes its class; each ticks, holds its pinned spot against outside moves, draws, and expires. */
    @Test
    void eachParticleIsMadeByItsProviderTicksStaysPinnedDrawsAndExpires() {
        // The player's id goes in as dx for the focus, hyper focus and rain charge particles.
        int id = player.m_19879_();
        Vec3 dir = new Vec3(0, 0, 1);
        Map<Particle, Class<?>> made = Map.of(
                spawn(ModParticles.FOCUS_ENERGY.get(), id, 0, 0), FocusEnergyParticle.class,
                spawn(ModParticles.HYPER_FOCUS_ENERGY.get(), id, 0, 0), HyperFocusEnergyParticle.class,
                spawn(ModParticles.GOLD_GLOW.get(), 0, 0.02, 0), GoldGlowParticle.class,
                spawn(ModParticles.RAIN_CHARGE.get(), id, 0, 0), RainChargeParticle.class,
                spawn(new StormCloudParticleOptions(level.m_46467_() + 20, 1.0F), 0, 0, 0), StormCloudParticle.class,
                spawn(new OverchargeFxOptions(OverchargeFxOptions.RING, 1, dir, 4.0F, 1.0F), 0, 0, 0), OverchargeFxParticle.class,
                spawn(new OverchargeRingOptions(dir, 1.0F, 1), 0, 0, 0), OverchargeRingParticle.class,
                spawn(new TkvmDustOptions(new Vector3f(1, 0, 0), 1.0F), 0, 0, 0), TkvmDustParticle.class,
                spawn(new SwordBeamParticleOptions(dir, new Vec3(1, 0, 0), 10, 2.0F, 0.5F), 0, 0, 0), SwordBeamParticle.class);
        made.forEach((particle, type) -> assertInstanceOf(type, particle));
        // Nine spawns giving nine particles shows that each spawn added exactly one, which spawn()
        // relies on.
        assertEquals(9, mc.particleEngine.getParticles().size());
        server.tick();
        for (Particle p : made.keySet()) {
            Vec3 at = centre(p);
            // After m_107264_(500, 500, 500) and one tick, the centre must lie within 2 blocks of
            // where it was before that call.
            p.m_107264_(500, 500, 500);
            server.tick();
            assertTrue(centre(p).m_82554_(at) < 2, p.getClass().getSimpleName() + " stays pinned");
        }
        // At least four vertices per live particle are expected from a frame drawn at a partial
        // tick of 0.5.
        assertTrue(mc.renderFrame(0.5F).particleVertices() >= 4 * mc.particleEngine.getParticles().size());
        assertTrue(mc.particleEngine.getParticles().size() > 0);
        // 120 further ticks must outlast every particle's lifetime.
        for (int tick = 0; tick < 120; tick++) server.tick();
        assertTrue(mc.particleEngine.getParticles().isEmpty(), "all expire: " + mc.particleEngine.getParticles());
    }

    /** Focus, hyper focus and rain charge particles given an entity id close in on that entity's client copy, and end with it. */
    @Test
    void boundParticlesFollowTheEntityWhoseIdTheyAreGiven() {
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(10, 0, 0);
        level.m_7967_(zombie);
        int id = zombie.m_19879_();
        List<Particle> bound = List.of(spawn(ModParticles.FOCUS_ENERGY.get(), id, 0, 0),
                spawn(ModParticles.HYPER_FOCUS_ENERGY.get(), id, 0, 0), spawn(ModParticles.RAIN_CHARGE.get(), id, 0, 0));
        // An id 1000 past the zombie's is taken to name no entity, giving a particle bound to
        // nothing.
        Particle drifting = spawn(ModParticles.FOCUS_ENERGY.get(), id + 1000, 0, 0);
        for (int tick = 0; tick < 4; tick++) server.tick();
        // In four ticks the bound particles move from x = 2 past x = 6 toward the zombie at x =
        // 10, while the unbound one stays below x = 3.
        for (Particle p : bound) assertTrue(centre(p).f_82479_ > 6, p.getClass().getSimpleName() + " closes in on the zombie at x = 10");
        assertTrue(centre(drifting).f_82479_ < 3, "an id that names no entity gives a free drifting particle");
        zombie.m_146870_();
        server.tick();
        // All three bound particles must be dead one tick after m_146870_ is called on the zombie.
        assertFalse(bound.get(0).isAlive() || bound.get(1).isAlive() || bound.get(2).isAlive());
    }

    /** Sent from the server, particles travel in their options' network form and are made on the client by their providers. */
    @Test
    void particlesSentFromTheServerArriveThroughTheirNetworkForm() throws CommandSyntaxException {
        // The particle appears in the client engine at index 0 with no tick in between, so the
        // send reaches the client within the command call.
        Commands.particle(level, "/particle tkvm_effects:dust 0.2 0.4 0.9 1.5", new Vec3(0, 64, 0));
        assertInstanceOf(TkvmDustParticle.class, mc.particleEngine.getParticles().get(0));
        level.m_8767_(ModParticles.GOLD_GLOW.get(), 0, 1, 0, 5, 0.4, 0.6, 0.4, 0.05);
        // The 5 passed above, together with the single dust particle, makes the six expected.
        assertEquals(6, mc.particleEngine.getParticles().size());
    }
}
