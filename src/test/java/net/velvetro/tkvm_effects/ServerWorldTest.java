/*
 * Checks the mod's effects on a server level floored with stone under x and z from -4 to 4. Every
 * effect is checked for duration, amplifier and display flags once applied. Bleeding is followed
 * for its timed damage and drip particles, and visceral wounding for how it passes bleeding to a
 * victim. The iron wall is checked cutting a large hit. zombie() spawns a new zombie at (2, 0, 0)
 * on every call, so one test can compare several victims. Server ticks drive the timed checks,
 * which read health and the particles and sounds the level records.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.velvetro.tkvm_effects.init.ModEffects;

/** Jobs 3, 4, 5, 10 (the cut) and 23 on the stand-in's server world. */
class ServerWorldTest {
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();

    ServerWorldTest() {
        // The floor sits at y = -1 so that zombies placed at y = 0 stand on stone.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        }
    }

    Zombie zombie() {
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(2, 0, 0);
        level.m_7967_(zombie);
        return zombie;
    }

    @Test
    void effectsGivenWithParticlesEndHiddenWithTheirDurationAndLevel() {
        List<MobEffect> all = List.of(ModEffects.BLEEDING.get(), ModEffects.VISCERAL_WOUNDING.get(), ModEffects.VOLLEY_SHOT.get(),
                ModEffects.OVERCHARGE.get(), ModEffects.HOMING.get(), ModEffects.RIPOSTE.get(), ModEffects.DEFLECTION.get(),
                ModEffects.IRON_WALL.get(), ModEffects.ARROW_RAIN.get(), ModEffects.SWORD_BEAM.get());
        Zombie zombie = zombie();
        for (MobEffect effect : all) {
            // The three-argument constructor asks for visible particles, not ambient, with an
            // icon. The asserts expect every mod effect to come out with particles hidden while
            // keeping duration 300, amplifier 2 and the icon.
            zombie.m_7292_(new MobEffectInstance(effect, 300, 2));
            MobEffectInstance on = zombie.m_21124_(effect);
            // The effect's class name in the message shows which of the ten effects failed.
            assertEquals(300, on.m_19557_(), effect.getClass().getSimpleName());
            assertEquals(2, on.m_19564_());
            assertFalse(on.m_19572_(), effect.getClass().getSimpleName() + " hides its particles");
            assertTrue(on.showIcon());
            assertFalse(on.isAmbient(), effect.getClass().getSimpleName() + " is not ambient");
        }
    }

    @Test
    void bleedingDripsEveryTickAndHurtsOnEveryTwentiethTick() {
        Zombie zombie = zombie();
        zombie.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 100, 1));
        List<Float> health = new ArrayList<>();
        for (int tick = 1; tick <= 60; tick++) {
            server.tick();
            // Health is recorded after each tick, so index i holds the value after tick i + 1.
            health.add(zombie.getHealth());
        }
        // After tick 19 the zombie is still at 20. Tick 20 takes 2 at amplifier 1, and ticks 40
        // and 60 take 2 more each, down to 14.
        assertEquals(20.0F, health.get(18));
        assertEquals(18.0F, health.get(19));
        assertEquals(16.0F, health.get(39));
        assertEquals(14.0F, health.get(59));
        // Sixty ticks give 60 drip particles, one per tick.
        assertEquals(60, level.particles.stream().filter(p -> p.options().m_6012_() == ParticleTypes.f_123814_).count());
    }

    @Test
    void visceralWoundingBleedsTheVictimUnlessItBleedsAsMuchAlready() {
        ServerPlayer attacker = server.login("Attacker");
        attacker.m_7292_(new MobEffectInstance(ModEffects.VISCERAL_WOUNDING.get(), 600, 1));
        Zombie fresh = zombie();
        fresh.m_6469_(level.m_269111_().m_269075_(attacker), 1.0F);
        // A victim with no bleeding gets the attacker's amplifier 1 for 100 ticks.
        assertEquals(1, fresh.m_21124_(ModEffects.BLEEDING.get()).m_19564_());
        assertEquals(100, fresh.m_21124_(ModEffects.BLEEDING.get()).m_19557_());

        Zombie bleeding = zombie();
        bleeding.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 40, 1));
        bleeding.m_6469_(level.m_269111_().m_269075_(attacker), 1.0F);
        // A victim already bleeding at the same amplifier keeps its remaining 40 ticks rather than
        // being reset to 100.
        assertEquals(40, bleeding.m_21124_(ModEffects.BLEEDING.get()).m_19557_(), "same level: no refresh");

        Zombie weaker = zombie();
        weaker.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 40, 0));
        weaker.m_6469_(level.m_269111_().m_269075_(attacker), 1.0F);
        // A weaker bleed at amplifier 0 is replaced by amplifier 1.
        assertEquals(1, weaker.m_21124_(ModEffects.BLEEDING.get()).m_19564_());
    }

    @Test
    void ironWallCutsOneBigHitPerRefillAndGrantsTheAbsorbAdvancement() {
        for (int tick = 0; tick < 250; tick++) server.tick();
        ServerPlayer player = server.login("Wall");
        player.m_7292_(new MobEffectInstance(ModEffects.IRON_WALL.get(), 2000, 0));
        Zombie zombie = zombie();
        player.m_6469_(level.m_269111_().m_269333_(zombie), 100.0F);
        // A 100-point hit on the 20-health player leaves 10, so the cut hit deals 10. It also
        // earns the absorb criterion and plays 3 sounds.
        assertEquals(10.0F, player.getHealth(), 1e-4);
        assertTrue(player.getEarnedCriteria().contains("tkvm_effects:iron_wall_absorb/iron_wall_absorb"));
        assertEquals(3, level.sounds.size());
        for (int tick = 0; tick < 20; tick++) server.tick();
        // Twenty ticks after the cut the wall is still refilling, so a 5-point hit passes whole
        // and takes health from 10 to 5.
        player.m_6469_(level.m_269111_().m_269333_(zombie), 5.0F);
        assertEquals(5.0F, player.getHealth(), 1e-4, "inside the refill the hit passes unchanged");
    }
}
