/*
 * Tests bow shots and arrows on a ticking server for two effects: volley shot, which adds extra
 * arrows beside the player's own, and homing, which bends an arrow toward a zombie for a limited
 * time. Each test instance has its own server and a 49 by 49 stone floor at y = -1. The static
 * helpers floor(), zombie(), archer() and shoot() take the server or level as arguments. shoot()
 * finds new arrows by comparing the level's entities before and after the bow is released, so any
 * other arrow that appears during the release is returned as well.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.velvetro.tkvm_effects.init.ModEffects;

/** Bows and arrows on the stand-in, jobs 6 (volley shot) and 7 (homing). */
class ProjectileTest {
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();

    ProjectileTest() {
        // half = 24 gives x and z from -24 to 24, 49 blocks each way, under every zombie used
        // here.
        floor(level, 24);
    }

    static void floor(ServerLevel level, int half) {
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        }
    }

    static Zombie zombie(ServerLevel level, double x, double z) {
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(x, 0, z);
        level.m_7967_(zombie);
        return zombie;
    }

    /** A fresh player at the origin with the effect, looking along yaw/pitch. */
    static ServerPlayer archer(MinecraftServer server, MobEffect effect, int amplifier, float yaw, float pitch) {
        ServerPlayer player = server.login("Archer");
        // 100000 ticks keeps the effect active through every test here.
        player.m_7292_(new MobEffectInstance(effect, 100000, amplifier));
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        return player;
    }

    /** Draws a bow for the given ticks, releases it and returns the arrows that joined. */
    static List<AbstractArrow> shoot(MinecraftServer server, ServerPlayer player, int drawTicks) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        player.startUsingItem(InteractionHand.MAIN_HAND);
        for (int tick = 0; tick < drawTicks; tick++) server.tick();
        // The snapshot is taken after the draw ticks, so only arrows that appear during the
        // release are returned.
        List<Entity> before = server.overworld().getAllEntities();
        player.releaseUsingItem();
        List<AbstractArrow> shot = new ArrayList<>();
        for (Entity e : server.overworld().getAllEntities()) {
            if (e instanceof AbstractArrow arrow && !before.contains(e)) shot.add(arrow);
        }
        return shot;
    }

    @Test
    void volleyShotAddsMirroredPairsWithTheSameSpeedAndPickup() {
        ServerPlayer player = archer(server, ModEffects.VOLLEY_SHOT.get(), 1, 0, 0);
        List<AbstractArrow> arrows = shoot(server, player, 20);
        // With amplifier 1 there are four extras beside the player's own arrow.
        assertEquals(1 + 4, arrows.size());
        // The arrow whose persistent data gives false for m_128471_("tkvm_extra") is taken as the
        // player's own shot.
        AbstractArrow shot = arrows.stream().filter(a -> !a.getPersistentData().m_128471_("tkvm_extra")).findFirst().get();
        arrows.remove(shot);
        double[] spread = new double[4];
        for (int i = 0; i < 4; i++) {
            AbstractArrow extra = arrows.get(i);
            assertEquals(shot.f_36705_, extra.f_36705_);
            assertEquals(shot.m_20184_().m_82553_(), extra.m_20184_().m_82553_(), 0.1);
            spread[i] = extra.m_20184_().f_82479_ - shot.m_20184_().f_82479_;
        }
        // Each spread is the f_82479_ difference from the shot; mirrored pairs cancel, so the sum
        // must be near 0. The next two checks expect the inner pair at about -0.15 and +0.15 and
        // the outer pair at about -0.3 and +0.3, each with its negative member first.
        assertEquals(0, spread[0] + spread[1] + spread[2] + spread[3], 0.2, "pairs mirror each other across the shot");
        assertEquals(0.15, (spread[1] - spread[0]) / 2, 0.06);
        assertEquals(0.3, (spread[3] - spread[2]) / 2, 0.06, "the second pair spreads wider");
    }

    @Test
    void aTippedArrowOfAShooterWithoutVolleyKeepsItsEffect() {
        Zombie target = zombie(level, 0, 6);
        Arrow tipped = new Arrow(level, zombie(level, 0, 0));
        // The shooter is a zombie, so no volley or homing effect is in play, and the tipped effect
        // must still reach the target 6 blocks away.
        tipped.addEffect(new MobEffectInstance(MobEffects.f_19610_, 100, 0));
        tipped.m_6686_(0, 0, 1, 1.5F, 0);
        level.m_7967_(tipped);
        for (int tick = 0; tick < 10 && !tipped.m_213877_(); tick++) server.tick();
        assertTrue(target.m_21023_(MobEffects.f_19610_));
    }

    @Test
    void aHomingArrowShotThirtyDegreesOffBendsIntoTheZombieAndBursts() {
        Zombie target = zombie(level, 0, 10);
        // Yaw 30 aims 30 degrees off the zombie at z = 10, so only steering can bring the arrow
        // onto it.
        ServerPlayer player = archer(server, ModEffects.HOMING.get(), 0, 30, 0);
        AbstractArrow arrow = shoot(server, player, 12).get(0);
        for (int tick = 0; tick < 20 && !arrow.m_213877_(); tick++) server.tick();
        assertTrue(target.getHealth() < 20.0F, "hit");
        assertTrue(arrow.m_213877_(), "discarded on impact");
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.f_123759_));

        // A second player logs in as Archer with bleeding instead of homing, facing the same
        // angle, and a fresh zombie at the same spot must stay at full health.
        ServerPlayer plain = archer(server, ModEffects.BLEEDING.get(), 0, 30, 0);
        Zombie missed = zombie(level, 0, 10);
        shoot(server, plain, 12);
        for (int tick = 0; tick < 20; tick++) server.tick();
        assertEquals(20.0F, missed.getHealth(), "without homing the same shot misses");
    }

    @Test
    void homingStopsSteeringAfterSixtyTicks() {
        // Pitch -90 fires the arrow upward; the late arrow's f_82481_ must stay near 0 after 61
        // ticks even with a zombie now at z = 5 and the player's aim lowered to pitch 0.
        ServerPlayer player = archer(server, ModEffects.HOMING.get(), 0, 0, -90);
        AbstractArrow late = shoot(server, player, 20).get(0);
        for (int tick = 0; tick < 61; tick++) server.tick();
        player.m_146926_(0);
        zombie(level, 0, 5);
        server.tick();
        assertEquals(0, late.m_20184_().f_82481_, 0.1, "past 60 ticks the arrow keeps its course");

        player.m_146926_(-90);
        AbstractArrow early = shoot(server, player, 20).get(0);
        // After only 30 ticks, inside the 60-tick limit, the early arrow's f_82481_ must exceed
        // 0.3 after a single further tick, with the zombie at z = 5 still present.
        for (int tick = 0; tick < 30; tick++) server.tick();
        player.m_146926_(0);
        server.tick();
        assertTrue(early.m_20184_().f_82481_ > 0.3, "within 60 ticks it turns toward the zombie");
    }
}
