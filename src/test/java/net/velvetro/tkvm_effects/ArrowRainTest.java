/*
 * Checks the arrow-rain effect on the server: the charged shot, the rain of ghost arrows it
 * starts, the window that blocks a second rain, and a lone ghost arrow's flight. Each test shoots
 * through the ProjectileTest helpers over a 24-block floor, then ticks the server and reads
 * damage, effects, particles, sounds and event-bus callbacks. Rain plays a whole scenario inside
 * its constructor, so its fields are complete once it is built.
 */
package net.velvetro.tkvm_effects;

import static net.velvetro.tkvm_effects.ProjectileTest.archer;
import static net.velvetro.tkvm_effects.ProjectileTest.floor;
import static net.velvetro.tkvm_effects.ProjectileTest.shoot;
import static net.velvetro.tkvm_effects.ProjectileTest.zombie;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.particle.StormCloudParticleOptions;

/** Arrow rain: jobs 11 (charged shot), 12 (the rain) and 13 (rain arrows), with the rules they rest on. */
class ArrowRainTest {
    /** Pitch that puts a full-power shot from the origin on the floor about 8 blocks ahead. */
    static final float AT_FLOOR = 9.2F;

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * server, and nothing shot in one test reaches another.
     */
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();

    ArrowRainTest() {
        floor(level, 24);
    }

    /**
     * Ticks the server until m_20096_ or m_213877_ holds for the arrow, then returns the game
     * time, which the tests use as the impact tick.
     */
    static long landed(MinecraftServer server, AbstractArrow arrow) {
        while (!arrow.m_20096_() && !arrow.m_213877_()) server.tick();
        return server.overworld().m_46467_();
    }

    /** A charged shot at the floor by a player with arrow rain at the amplifier, a zombie standing 1.5 blocks off its path. */
    static final class Rain {
        final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
        final ServerLevel level = server.overworld();
        /**
         * Game time of each GhostRainArrow that joins this level, in join order; the tests read
         * the first and last as the start and end of the volley.
         */
        final List<Long> ghostsFired = new ArrayList<>();
        /**
         * One entry per tick after the release; index i holds the health after the tick that began
         * at released + i.
         */
        final List<Float> zombieHealth = new ArrayList<>();
        final List<ServerPlayer> packetsTo = new ArrayList<>();
        final ServerPlayer player;
        Vec3 impact;
        long impactTick;
        long released;
        int bolts;

        /**
         * Sets the weather, builds an archer under arrow rain at the amplifier aimed at the floor,
         * hooks the listeners, places the zombie, fires a 45-tick draw, then runs 160 ticks for
         * the impact, the volley and its landings.
         */
        Rain(int amplifier, boolean storm) {
            floor(level, 24);
            level.setThundering(storm);
            player = archer(server, ModEffects.ARROW_RAIN.get(), amplifier, 0, AT_FLOOR);
            server.setClientLink(new MinecraftServer.ClientLink() {
                @Override
                public void packetSent(ServerPlayer to, Runnable handleOnClient) {
                    packetsTo.add(to);
                }
            });
            // Listeners on the global bus are never removed, so they also hear later tests'
            // servers; the level check keeps those entities out of the counts.
            MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
                if (e.getLevel() == level && e.getEntity() instanceof GhostRainArrow) ghostsFired.add(level.m_46467_());
                if (e.getLevel() == level && e.getEntity() instanceof StormBoltEntity) bolts++;
            });
            MinecraftForge.EVENT_BUS.addListener((ProjectileImpactEvent e) -> {
                // The level check filters out other servers' arrows; if several charged arrows hit
                // here, the last hit point and tick are the ones kept.
                if (e.getProjectile() instanceof ChargedRainArrow && e.getProjectile().m_9236_() == level) {
                    impact = e.getRayTraceResult().m_82450_();
                    impactTick = level.m_46467_();
                }
            });
            Zombie zombie = zombie(level, 1.5, 8);
            // A 45-tick draw is past the 40 ticks a charge needs, so the first arrow must be a
            // ChargedRainArrow.
            assertInstanceOf(ChargedRainArrow.class, shoot(server, player, 45).get(0));
            released = level.m_46467_();
            for (int tick = 0; tick < 160; tick++) {
                server.tick();
                zombieHealth.add(zombie.getHealth());
            }
        }

        /** The zombie's health after the tick that started at the game time. */
        float healthAt(long gameTime) {
            // With released = 100 and gameTime = 150 this reads index 50, the health after the
            // tick that began at 150; a time before released, or 160 or more ticks after it,
            // throws.
            return zombieHealth.get((int) (gameTime - released));
        }

        /** Where each rain arrow landed: its batch of block particles. */
        List<Vec3> landings() {
            // Counts the server's block-particle batches; the tests expect one per ghost arrow, so
            // this gives the number of rain arrows that landed.
            return level.particles.stream().filter(p -> p.options() instanceof BlockParticleOption)
                    .map(p -> new Vec3(p.x(), p.y(), p.z())).toList();
        }
    }

    /**
     * A level-0 charged shot still hurts like an arrow, and leaves the f_19597_ effect at
     * amplifier 3 for at most 20 ticks and the f_19610_ effect at amplifier 0.
     */
    @Test
    void aChargedShotIsAChargedRainArrowThatSlowsAndBlindsWhatItHits() {
        Zombie zombie = zombie(level, 0, 5);
        ServerPlayer player = archer(server, ModEffects.ARROW_RAIN.get(), 0, 0, 0);
        AbstractArrow arrow = shoot(server, player, 45).get(0);
        assertInstanceOf(ChargedRainArrow.class, arrow);
        landed(server, arrow);
        assertTrue(zombie.getHealth() < 20.0F, "acts as a plain arrow");
        MobEffectInstance slow = zombie.m_21124_(MobEffects.f_19597_);
        assertEquals(3, slow.m_19564_());
        assertTrue(slow.m_19557_() <= 20);
        assertEquals(0, zombie.m_21124_(MobEffects.f_19610_).m_19564_());
    }

    /**
     * For an impact at tick T, ghosts join from T + 40 to T + 60 and the first lands at T + 48. At
     * 5 damage a hit, health goes 20, then 15 on landing, stays 15 a tick later under hurt
     * immunity, and is 10 five ticks on.
     */
    @Test
    void twentyGhostArrowsFallFortyTicksAfterTheImpactAndHurtTheZone() {
        Rain rain = new Rain(0, false);
        assertEquals(20, rain.ghostsFired.size());
        assertEquals(rain.impactTick + 40, rain.ghostsFired.get(0));
        assertEquals(rain.impactTick + 60, rain.ghostsFired.get(19));
        long firstLanding = rain.impactTick + 48;
        assertEquals(20.0F, rain.healthAt(firstLanding - 1));
        assertEquals(15.0F, rain.healthAt(firstLanding), "5 damage a rain arrow at level 0");
        assertEquals(15.0F, rain.healthAt(firstLanding + 1), "short immunity");
        assertEquals(10.0F, rain.healthAt(firstLanding + 5));
        assertEquals(20, rain.landings().size());
        assertTrue(rain.level.particles.stream().anyMatch(p -> p.options() instanceof StormCloudParticleOptions), "cloud and ring");
        assertEquals(12, rain.level.sounds.size(), "impact, flourish, bolt, flash, thunder and 7 rain loops");
        assertEquals(1, rain.bolts, "only the impact bolt at level 0 in clear weather");
        assertEquals(List.of(rain.player), rain.packetsTo, "the shooter is sent its window");
    }

    /**
     * Amplifier 0 gives 20 arrows within 2.5 blocks and amplifier 1 gives 40 within 3.5; the
     * farthest horizontal landing must fall in (radius - 1, radius], e.g. (1.5, 2.5] at level 0.
     */
    @Test
    void zoneAndArrowCountGrowWithTheLevel() {
        for (int amplifier = 0; amplifier <= 1; amplifier++) {
            Rain rain = new Rain(amplifier, false);
            double radius = amplifier == 0 ? 2.5 : 3.5;
            assertEquals(20 + 20 * amplifier, rain.landings().size());
            double farthest = rain.landings().stream()
                    .mapToDouble(p -> Math.hypot(p.f_82479_ - rain.impact.f_82479_, p.f_82481_ - rain.impact.f_82481_)).max().getAsDouble();
            assertTrue(farthest <= radius && farthest > radius - 1.0, "zone radius " + radius + ": " + farthest);
        }
    }

    /**
     * At level 9 in a storm, health first drops from 20 to 14, one hit of 6, and six bolts join:
     * the impact bolt plus five from the storm.
     */
    @Test
    void aThunderstormAddsALevelSoLevelNineDealsSixAndBringsLightning() {
        Rain rain = new Rain(9, true);
        assertEquals(14.0F, rain.zombieHealth.stream().filter(h -> h < 20.0F).findFirst().get());
        assertEquals(1 + 5, rain.bolts, "the impact bolt and five in a storm");
    }

    /**
     * At pitch -85 the first charged shot flies high, so it lands only after the second one, aimed
     * at the floor, has opened its window.
     */
    @Test
    void noNewRainStartsDuringTheWindow() {
        ServerPlayer player = archer(server, ModEffects.ARROW_RAIN.get(), 0, 0, -85);
        List<Long> ghostsFired = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (e.getLevel() == level && e.getEntity() instanceof GhostRainArrow) ghostsFired.add(level.m_46467_());
        });
        AbstractArrow high = shoot(server, player, 40).get(0);
        player.m_146926_(AT_FLOOR);
        long impact = landed(server, shoot(server, player, 40).get(0));
        // 40 ticks before firing, 20 of firing and 8 of flight; an impact at 150 ends the window
        // at 218.
        long windowEnd = impact + 40 + 20 + 8;
        assertFalse(shoot(server, player, 45).get(0) instanceof ChargedRainArrow, "a release during the window is a plain shot");
        assertInstanceOf(ChargedRainArrow.class, high);
        assertTrue(landed(server, high) < windowEnd, "the first charged arrow lands inside the second's window");
        // 80 more ticks give the late landing time to start a rain, yet the count stays at the
        // single volley of 20.
        for (int tick = 0; tick < 80; tick++) server.tick();
        assertEquals(20, ghostsFired.size(), "only one rain");
    }

    @Test
    void theChargeNeedsFortyTicksCountedFromTheLastRainsStart() {
        ServerPlayer player = archer(server, ModEffects.ARROW_RAIN.get(), 0, 0, AT_FLOOR);
        assertFalse(shoot(server, player, 39).get(0) instanceof ChargedRainArrow);
        long impact = landed(server, shoot(server, player, 40).get(0));
        long rainStart = impact + 40;
        // Sized so the release comes 39 ticks after the rain starts: with impact and now both at
        // 120, rainStart is 160 and drawn is 79, far past 40, yet the shot is not charged.
        int drawn = (int) (rainStart + 39 - level.m_46467_());
        assertFalse(shoot(server, player, drawn).get(0) instanceof ChargedRainArrow, drawn + " ticks drawn, 39 since the rain started");
        assertInstanceOf(ChargedRainArrow.class, shoot(server, player, 40).get(0));
    }

    /**
     * The server stops right after the impact, with the window still open; a player on a new
     * server with the same UUID still gets a charged shot at 40 ticks, so the window did not carry
     * over.
     */
    @Test
    void stoppingTheServerDropsTheShootersWindow() {
        ServerPlayer player = archer(server, ModEffects.ARROW_RAIN.get(), 0, 0, AT_FLOOR);
        landed(server, shoot(server, player, 40).get(0));
        server.stop();
        MinecraftServer fresh = new MinecraftServer(server.getAdvancements());
        ServerPlayer returning = archer(fresh, ModEffects.ARROW_RAIN.get(), 0, 0, 0);
        returning.setUUID(player.m_20148_());
        assertInstanceOf(ChargedRainArrow.class, shoot(fresh, returning, 40).get(0), "the old window is not held against the draw");
    }

    /**
     * Placed 14 above its target, the arrow is at 12.2 after one tick and at 1.4 after seven, so
     * the eighth step must stop exactly on the target; it then sinks, is removed on the sixth
     * sinking tick, and ends 6.3 below the target.
     */
    @Test
    void aGhostRainArrowFliesStraightAtItsTargetThenSinksAndGoes() {
        ServerPlayer player = archer(server, ModEffects.ARROW_RAIN.get(), 0, 0, 0);
        Vec3 target = new Vec3(3, 0, 3);
        GhostRainArrow arrow = new GhostRainArrow(level, player, target);
        arrow.m_6034_(3, 14, 3);
        level.m_7967_(arrow);
        server.tick();
        assertEquals(14 - 1.8, arrow.m_20186_(), 1e-6);
        for (int tick = 1; tick < 8; tick++) server.tick();
        assertEquals(target, arrow.m_20182_());
        for (int tick = 0; tick < 5; tick++) server.tick();
        assertFalse(arrow.m_213877_());
        server.tick();
        assertTrue(arrow.m_213877_(), "gone after 6 ticks of sinking");
        assertEquals(-1.8 * 21 / 6, arrow.m_20186_(), 1e-6);
    }
}
