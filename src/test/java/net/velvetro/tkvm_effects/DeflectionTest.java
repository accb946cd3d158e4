/*
 * Drives a server tick loop in which a skeleton shoots at players who carry the deflection effect
 * and a parrying flag. It checks that parried arrows fly back, hurt the skeleton, and add to a hit
 * count kept in each player's persistent data. Each test instance builds its own server, level and
 * skeleton through the fields, so no world state is shared between tests. deflector() prepares a
 * player, then the skeleton or a hand-made arrow attacks. skeletonHurtBack() runs ticks until the
 * return hit lands and restores the skeleton, so later shots in the same test also start from full
 * health.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.init.ModEffects;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Job 9: deflection of parried arrows through the Epic Fight stand-in and the mod's handlers. */
class DeflectionTest {
    /**
     * Key of the running deflected-hit count that the tests read back from getPersistentData();
     * the first test expects it to go from nothing to 1 after a single returned hit.
     */
    static final String COUNT = "tkvm_reflected_hit_count";
    /**
     * A fresh loader run per instance hands the server its advancements, which the five-hit test
     * needs to earn its criterion.
     */
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();
    final Skeleton skeleton = new Skeleton(Skeleton.TYPE, level);

    DeflectionTest() {
        skeleton.m_6034_(0, 0, 8);
        level.m_7967_(skeleton);
    }

    /** A parrying player with deflection at the spot, looking along the yaw. */
    ServerPlayer deflector(String name, double x, float yaw) {
        ServerPlayer player = server.login(name);
        player.m_6034_(x, 0, 0);
        player.m_146922_(yaw);
        // 6000 ticks keeps the effect active far beyond the at most 40 ticks that each shot waits.
        player.m_7292_(new MobEffectInstance(ModEffects.DEFLECTION.get(), 6000, 0));
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).setParrying(true);
        return player;
    }

    /** Ticks until the skeleton is hurt (at most 40 ticks), then heals it; returns whether it was hurt. */
    boolean skeletonHurtBack() {
        for (int tick = 0; tick < 40; tick++) {
            server.tick();
            // 20 is the skeleton's full health here, so any drop means a returned arrow struck it.
            if (skeleton.getHealth() < 20.0F) {
                // Restoring health and clearing f_19802_ lets the next call see a fresh hit from
                // full health; the five-hit test depends on four such resets in a row.
                skeleton.setHealth(20.0F);
                skeleton.f_19802_ = 0;
                return true;
            }
        }
        // Forty ticks without damage give false, which the callers turn into an assertion failure.
        return false;
    }

    @Test
    void aParriedSkeletonArrowFliesBackAndHitsTheSkeleton() {
        ServerPlayer player = deflector("Deflector", 0, 0.0F);
        Arrow arrow = skeleton.performRangedAttack(player);
        assertTrue(skeletonHurtBack());
        assertTrue(arrow.m_213877_());
        assertEquals(20.0F, player.getHealth());
        assertEquals(1, player.getPersistentData().m_128451_(COUNT));
    }

    @Test
    void fiveDeflectedHitsGrantTheAdvancementAndTheCountSurvivesRespawn() {
        ServerPlayer player = deflector("Five", 0, 0.0F);
        // Four hits bring the count to 4, one short of five, so no criterion may be earned yet.
        for (int hit = 0; hit < 4; hit++) {
            skeleton.performRangedAttack(player);
            assertTrue(skeletonHurtBack());
        }
        assertTrue(player.getEarnedCriteria().isEmpty());
        // The respawned player needs the effect and the parrying flag again; the fifth hit then
        // earns the criterion, which only happens if the count of 4 survived the respawn.
        ServerPlayer respawned = server.respawn(player);
        respawned.m_7292_(new MobEffectInstance(ModEffects.DEFLECTION.get(), 6000, 0));
        EpicFightCapabilities.getEntityPatch(respawned, ServerPlayerPatch.class).setParrying(true);
        skeleton.performRangedAttack(respawned);
        assertTrue(skeletonHurtBack());
        assertTrue(respawned.getEarnedCriteria().contains("tkvm_effects:reflected_five_hits/reflected_five_hits"));
    }

    @Test
    void aSlowProjectileComesBackAtOnePointFiveAndItsExplosionIsCancelledOnce() {
        ServerPlayer player = deflector("Slow", 0, 0.0F);
        Arrow arrow = new Arrow(level, skeleton);
        // A motion of 0.01 per tick makes this the slow projectile of the test name, and the hurt
        // call below must return false.
        arrow.m_20256_(new Vec3(0, 0, -0.01));
        level.m_7967_(arrow);
        assertFalse(player.m_6469_(level.m_269111_().m_269418_(arrow, skeleton), 2.0F));
        // Both explosions are sourced from the same arrow at the skeleton's spot: the first leaves
        // it at 20, the second hurts it, so only one explosion is cancelled.
        level.explode(arrow, 0, 0, 8, 1.0F);
        assertEquals(20.0F, skeleton.getHealth(), "the deflected arrow's explosion was cancelled");
        level.explode(arrow, 0, 0, 8, 1.0F);
        assertTrue(skeleton.getHealth() < 20.0F, "only one explosion is cancelled");

        // After one tick the box from x -1 to 1, y 0 to 3 and z 0 to 3 in front of the player must
        // hold exactly one arrow, owned by the player.
        server.tick();
        List<Arrow> copies = level.m_6443_(Arrow.class, new AABB(-1, 0, 0, 1, 3, 3), a -> true);
        assertEquals(1, copies.size());
        Arrow copy = copies.get(0);
        assertSame(player, copy.m_19749_());
        assertEquals(0.6 + 1.5, copy.m_20189_(), 1e-6, "spawned 0.6 ahead of the eyes, then one tick at 1.5");
        // 1.62 is the player's eye height, kept unchanged through the first tick.
        assertEquals(1.62, copy.m_20186_(), 1e-6);
    }

    @Test
    void aChainOfDeflectionsCountsForTheLastDeflectorAgainstTheFirstShooter() {
        ServerPlayer first = deflector("First", 0, -90.0F);
        // The second deflector stands at x = 6 and faces atan2(6, 8) in degrees, about 36.87; the
        // skeleton still ends up hurt, yet only the second player's count rises.
        ServerPlayer second = deflector("Second", 6, (float) Math.toDegrees(Math.atan2(6, 8)));
        skeleton.performRangedAttack(first);
        assertTrue(skeletonHurtBack());
        assertEquals(0, first.getPersistentData().m_128451_(COUNT), "a hit on the second deflector is no hit on the first shooter");
        assertEquals(1, second.getPersistentData().m_128451_(COUNT));
    }
}
