/*
 * Checks what the attached client shows after actions on the server: camera roll, FOV and shot
 * muting under overcharge, the arrow-rain window from a RainStatePacket, spawn data on entity
 * copies, and the client side of the storm bolt, iron-wall shield and overcharge beam. Each test
 * changes the server, ticks it, then reads the client through Minecraft: rendered frames, played
 * and playing sounds, particles and client-level entities.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;
import net.velvetro.tkvm_effects.entity.OverchargeBeamEntity;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModEntities;
import net.velvetro.tkvm_effects.init.ModNetwork;
import net.velvetro.tkvm_effects.network.RainStatePacket;
import net.velvetro.tkvm_effects.particle.TkvmDustParticle;

/** The client attached to the integrated server; jobs 17, 18 and 21 (client half). */
class ClientTest extends AttachedClient {
    /**
     * Looks up the client entity by the server entity's id; it returns null once the copy is
     * removed, which the bolt test relies on.
     */
    Entity clientCopy(Entity serverEntity) {
        return mc.f_91073_.m_6815_(serverEntity.m_19879_());
    }

    /**
     * The 1000-tick effect outlasts every draw below; after this the draw grows by one tick per
     * server tick.
     */
    void drawBow(MobEffect effect, int amplifier) {
        player.m_7292_(new MobEffectInstance(effect, 1000, amplifier));
        player.setItemInHand(InteractionHand.MAIN_HAND, Items.BOW.m_7968_());
        player.startUsingItem(InteractionHand.MAIN_HAND);
    }

    /**
     * Searches the whole played history, which this method never clears, so tests clear
     * getPlayed() before checking for a later sound.
     */
    boolean played(SoundEvent sound) {
        return mc.m_91106_().getPlayed().stream().anyMatch(s -> s.m_7904_().equals(sound.m_11660_()));
    }

    /** Job 17: amplifier 3+ shakes the camera from 50 to 99 ticks of draw, with FOV jitter; the own shot released from 100 is muted, others' are not. */
    @Test
    void overchargeShakesTheCameraWhileDrawingAndMutesTheOwnShotFrom100Ticks() {
        SoundEvent shoot = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.arrow.shoot"));
        drawBow(ModEffects.OVERCHARGE.get(), 3);
        // After 49 ticks of draw the frame is still: roll 0 and FOV 70.
        ticks(49);
        Minecraft.Frame calm = mc.renderFrame(0.5F);
        assertEquals(0.0F, calm.roll());
        assertEquals(70.0D, calm.fov());
        // 50 more ticks make 99, the last tick of the shaking range.
        ticks(50);
        Minecraft.Frame shaking = mc.renderFrame(0.5F);
        assertNotEquals(0.0F, shaking.roll());
        assertNotEquals(70.0D, shaking.fov());
        level.m_6263_(null, 0, 0, 0, shoot, SoundSource.PLAYERS, 1, 1);
        assertTrue(played(shoot), "at 99 ticks the shot is heard");
        mc.m_91106_().getPlayed().clear();
        // At 100 ticks the shake stops, but nothing is muted without a release, so the next shot
        // sound still plays.
        ticks(1);
        assertEquals(0.0F, mc.renderFrame(0.5F).roll());
        level.m_6263_(null, 0, 0, 0, shoot, SoundSource.PLAYERS, 1, 1);
        assertTrue(played(shoot), "another's shot is heard while the player keeps drawing");
        mc.m_91106_().getPlayed().clear();
        // The release from 100 ticks mutes one sound only: the first arrow-shoot sound after it is
        // dropped and the second plays.
        player.releaseUsingItem();
        ticks(1);
        level.m_6263_(null, 0, 0, 0, shoot, SoundSource.PLAYERS, 1, 1);
        assertFalse(played(shoot), "the own shot, arriving after the release from 100 ticks, is muted");
        level.m_6263_(null, 0, 0, 0, shoot, SoundSource.PLAYERS, 1, 1);
        assertTrue(played(shoot), "the next shot is another's");
    }

    @Test
    void overchargeBelowAmplifierThreeLeavesTheCameraStill() {
        // 75 ticks is inside the 50 to 99 range, so only the lower amplifier keeps the camera
        // still.
        drawBow(ModEffects.OVERCHARGE.get(), 2);
        ticks(75);
        Minecraft.Frame frame = mc.renderFrame(0.5F);
        assertEquals(0.0F, frame.roll());
        assertEquals(70.0D, frame.fov());
    }

    /** Job 18: the packet sent through the mod's channel gives the client the shooter's window, which holds the charge under 40. */
    @Test
    void rainStatePacketGivesTheClientTheShootersWindow() {
        long now = level.m_46467_();
        // A window from now to now + 100 for the player's own UUID holds the draw below ready, so
        // 45 ticks bring no ready sound.
        ModNetwork.sendTo(player, new RainStatePacket(player.m_20148_(), now, now + 100));
        drawBow(ModEffects.ARROW_RAIN.get(), 0);
        ticks(45);
        assertFalse(played(SoundEvents.f_12516_), "the ready sound stays off inside the shooter's own window");
        // A window for another UUID replaces the first one, and on the next tick the 46-tick draw
        // reads in full and the ready sound plays.
        ModNetwork.sendTo(player, new RainStatePacket(UUID.randomUUID(), now, now + 100));
        ticks(1);
        assertTrue(played(SoundEvents.f_12516_), "another shooter's window replaces it and the draw reads in full");
    }

    /** Job 21: each entity's spawn data reaches its client copy; the copy goes with the server entity. */
    @Test
    void spawnDataReachesTheClientCopiesWhichGoWithTheServerEntities() {
        // Index 1 here and 3 below assume getAllEntities lists entities in spawn order, after the
        // logged-in player.
        OverchargeBeamEntity.fire(level, new Vec3(1, 2, 3), new Vec3(0, 3, 4), 5.5F, 3);
        OverchargeBeamEntity beam = (OverchargeBeamEntity) level.getAllEntities().get(1);
        StormBoltEntity bolt = new StormBoltEntity(ModEntities.STORM_BOLT.get(), level);
        bolt.setup(12.5F, 77);
        level.m_7967_(bolt);
        IronWallShieldEntity.startCharge(player, 0.25F, 40);
        IronWallShieldEntity shield = (IronWallShieldEntity) level.getAllEntities().get(3);

        OverchargeBeamEntity beamCopy = assertInstanceOf(OverchargeBeamEntity.class, clientCopy(beam));
        assertNotSame(beam, beamCopy);
        // The direction (0, 3, 4) has length 5, so the copy holds it normalised as (0, 0.6, 0.8),
        // compared at float precision.
        assertEquals(new Vec3(0, 0.6F, 0.8F), beamCopy.dir());
        assertEquals(5.5F, beamCopy.beamLength());
        assertEquals(3, beamCopy.tier());
        StormBoltEntity boltCopy = assertInstanceOf(StormBoltEntity.class, clientCopy(bolt));
        assertEquals(12.5F, boltCopy.boltHeight());
        assertEquals(77, boltCopy.seed());
        IronWallShieldEntity shieldCopy = assertInstanceOf(IronWallShieldEntity.class, clientCopy(shield));
        assertEquals(IronWallShieldEntity.MODE_CHARGE, shieldCopy.mode());
        assertEquals(shield.startTick(), shieldCopy.startTick());
        assertEquals(40, shieldCopy.chargeTicks());
        assertEquals(0.25F, shieldCopy.startProgress());
        // The owner is sent as an id and resolved again on the client, where it must be f_91074_.
        assertSame(mc.f_91074_, shieldCopy.owner(), "the owner id resolves to the local player on the client");

        // After LIFETIME - 1 ticks the bolt copy is still there; one more tick removes it, its id
        // no longer resolves, and the beam copy stays.
        ticks(StormBoltEntity.LIFETIME - 1);
        assertFalse(boltCopy.m_213877_());
        ticks(1);
        assertTrue(boltCopy.m_213877_());
        assertNull(clientCopy(bolt));
        assertFalse(beamCopy.m_213877_());
    }

    /** Job 21: the bolt flashes the client sky once, on its first client tick. */
    @Test
    void stormBoltFlashesTheClientSkyOnItsFirstTick() {
        // Spawned without setup, the bolt sets the sky flash to 2 on its first client tick, and it
        // reads 1 a tick later, so it is set only once.
        StormBoltEntity bolt = new StormBoltEntity(ModEntities.STORM_BOLT.get(), level);
        level.m_7967_(bolt);
        ticks(1);
        assertEquals(2, mc.f_91073_.getSkyFlashTime());
        ticks(1);
        assertEquals(1, mc.f_91073_.getSkyFlashTime());
    }

    /** Job 21: the shield follows its owner on the client, in front of where the owner looks. */
    @Test
    void shieldFollowsItsOwnerOnTheClient() {
        IronWallShieldEntity.playReady(player);
        IronWallShieldEntity shield = (IronWallShieldEntity) level.getAllEntities().get(1);
        // With the owner at (4, 0, 4) and f_20885_ at 90, after one tick the copy stands DISTANCE
        // toward -x, at x = 4 - DISTANCE and z = 4, facing 90.
        player.m_6034_(4, 0, 4);
        player.f_20885_ = 90;
        ticks(1);
        Entity copy = clientCopy(shield);
        assertEquals(4 - IronWallShieldEntity.DISTANCE, copy.m_20185_(), 1e-9);
        assertEquals(4, copy.m_20189_(), 1e-9);
        assertEquals(90, ((IronWallShieldEntity) copy).facing());
    }

    /** The shield's lifetimes as the client reads them: fixed for READY and BREAK, from the synched complete/cancel ages for a charge. */
    @Test
    void shieldLifetimesOnTheClient() {
        // In spawn order, READY lasts 22 ticks, BREAK lasts 18, and a charge that has not resolved
        // lasts 40 + 40 = 80.
        IronWallShieldEntity.playReady(player);
        IronWallShieldEntity.playBreak(player);
        IronWallShieldEntity.startCharge(player, 0.0F, 40);
        var shields = mc.f_91073_.getAllEntities().stream().filter(IronWallShieldEntity.class::isInstance)
                .map(IronWallShieldEntity.class::cast).toList();
        assertEquals(22, shields.get(0).lifetime());
        assertEquals(18, shields.get(1).lifetime());
        IronWallShieldEntity charge = shields.get(2);
        assertEquals(80, charge.lifetime(), "never resolved: charge time + 40");
        ticks(10);
        // Completing after 10 ticks gives 10 + 16 = 26 once the next tick syncs the completion
        // age.
        IronWallShieldEntity.completeCharge(player);
        ticks(1);
        assertEquals(10 + 16, charge.lifetime());
        IronWallShieldEntity.startCharge(player, 0.0F, 40);
        ticks(3);
        // Cancelling after 3 ticks gives 3 + CANCEL_TICKS; the filter skips the first charge
        // shield, which is still on the client.
        IronWallShieldEntity.cancelCharge(player);
        ticks(1);
        IronWallShieldEntity cancelled = (IronWallShieldEntity) mc.f_91073_.getAllEntities().stream()
                .filter(e -> e instanceof IronWallShieldEntity s && s.mode() == IronWallShieldEntity.MODE_CHARGE && s != charge).findFirst().get();
        assertEquals(3 + IronWallShieldEntity.CANCEL_TICKS, cancelled.lifetime());
    }

    /** Job 21: the beam's copy sheds 3 motes for each chunk on the tick the dissolve passes its threshold, none before the half-life. */
    @Test
    void beamCopyShedsMotesAsItsChunksDissolve() {
        // Fires a 6-block tier-0 beam along +x from the origin; the identity map counts each new
        // TkvmDustParticle only once across ticks.
        OverchargeBeamEntity.fire(level, Vec3.f_82478_, new Vec3(1, 0, 0), 6.0F, 0);
        OverchargeBeamEntity beam = (OverchargeBeamEntity) clientCopy(level.getAllEntities().get(1));
        Map<Particle, Boolean> seen = new IdentityHashMap<>();
        for (int tick = 1; tick < 20; tick++) {
            server.tick();
            int motes = 0;
            for (Particle p : mc.particleEngine.getParticles()) {
                if (p instanceof TkvmDustParticle && seen.put(p, true) == null) motes++;
            }
            // A chunk crosses on a tick when its threshold lies in [dissolve(tick - 1),
            // dissolve(tick)); each crossing must shed exactly 3 motes, and none may cross up to
            // tick 10.
            int crossing = 0;
            for (int k = 0; k < beam.chunkCount(); k++) {
                float th = beam.chunkThreshold(k);
                if (th >= beam.dissolve(tick - 1) && th < beam.dissolve(tick)) crossing++;
            }
            assertEquals(3 * crossing, motes, "tick " + tick);
            if (tick <= 10) assertEquals(0, motes);
        }
        // 12 chunks, half dissolved at 15; the loop stopped after tick 19, so one more tick
        // reaches 20 and the copy goes with the server beam.
        assertEquals(12, beam.chunkCount());
        assertEquals(0.5F, beam.dissolve(15));
        assertFalse(beam.m_213877_());
        ticks(1);
        assertTrue(beam.m_213877_(), "gone with the server beam at 20");
    }
}
