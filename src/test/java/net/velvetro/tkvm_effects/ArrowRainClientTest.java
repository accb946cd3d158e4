package net.velvetro.tkvm_effects;

import static net.velvetro.tkvm_effects.ProjectileTest.floor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModNetwork;
import net.velvetro.tkvm_effects.network.RainStatePacket;
import net.velvetro.tkvm_effects.particle.RainChargeParticle;
import net.velvetro.tkvm_effects.particle.TkvmDustParticle;

/** Job 14: arrow rain on the client (charge cues, the depower, the shooter's own window, trails, logout). */
class ArrowRainClientTest extends AttachedClient {
    final Set<Particle> seenParticles = Collections.newSetFromMap(new IdentityHashMap<>());
    int heardSounds;

    void draw(int amplifier) {
        player.m_7292_(new MobEffectInstance(ModEffects.ARROW_RAIN.get(), 100000, amplifier));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        player.startUsingItem(InteractionHand.MAIN_HAND);
    }

    /** Where the particles of the class made since the last call are. */
    List<Vec3> fresh(Class<? extends Particle> type) {
        List<Vec3> made = new ArrayList<>();
        for (Particle p : mc.particleEngine.getParticles()) {
            AABB box = p.m_107277_();
            if (seenParticles.add(p) && type.isInstance(p)) made.add(new Vec3((box.minX + box.maxX) / 2, box.minY, (box.minZ + box.maxZ) / 2));
        }
        return made;
    }

    /** The sounds played on the client since the last call. */
    List<ResourceLocation> heard() {
        List<SoundInstance> played = mc.m_91106_().getPlayed();
        List<ResourceLocation> heard = played.subList(heardSounds, played.size()).stream().map(SoundInstance::m_7904_).toList();
        heardSounds = played.size();
        return heard;
    }

    static boolean on(Vec3 p, Vec3 from, Vec3 to) {
        return Math.abs(from.m_82554_(p) + p.m_82554_(to) - from.m_82554_(to)) < 1e-6;
    }

    /** Job 14: charge particles each tick, the ready sound at 40, ready cues at 60 and 100; the window held before logging out is gone. */
    @Test
    void drawingShowsChargeParticlesTheReadySoundAndReadyCuesOnceLogoutHasClearedTheWindow() {
        ModNetwork.sendTo(player, new RainStatePacket(player.m_20148_(), level.m_46467_(), level.m_46467_() + 1000));
        connection.disconnect();
        ClientPacketListener.connect(server, player);
        draw(1);
        List<Integer> ready = new ArrayList<>(), cues = new ArrayList<>();
        for (int charge = 0; charge <= 100; charge++) {
            ticks(1);
            assertEquals(charge == 0 ? 0 : charge < 40 ? 1 : 2, fresh(RainChargeParticle.class).size(), "converging, then two orbiting streams at amplifier 1");
            List<ResourceLocation> heard = heard();
            if (heard.contains(SoundEvents.f_12516_.m_11660_())) ready.add(charge);
            if (heard.contains(SoundEvents.f_11737_.m_11660_())) cues.add(charge);
        }
        assertEquals(List.of(40), ready);
        assertEquals(List.of(60, 100), cues);
    }

    /** A release between 20 and 39 ticks of draw plays the depower sound; one before the full draw or once ready does not. */
    @Test
    void onlyAReleaseBetweenTwentyAndThirtyNinePlaysTheDepower() {
        for (int drawn : new int[] {19, 20, 39, 40}) {
            draw(0);
            ticks(drawn + 1);
            heard();
            player.releaseUsingItem();
            ticks(1);
            assertEquals(drawn >= 20 && drawn < 40, heard().contains(SoundEvents.f_11738_.m_11660_()), "released at " + drawn);
        }
    }

    /** A draw put away from 20 ticks on plays the depower sound and stops the ready cue; one put away before plays nothing. */
    @Test
    void aDrawInterruptedFromTwentyTicksPlaysTheDepowerAndStopsTheCues() {
        for (int drawn : new int[] {19, 60}) {
            draw(0);
            ticks(drawn + 1);
            heard();
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            ticks(1);
            assertEquals(drawn >= 20, heard().contains(SoundEvents.f_11738_.m_11660_()), "put away at " + drawn);
        }
        assertTrue(mc.m_91106_().getPlayed().stream().anyMatch(s -> s.m_7904_().equals(SoundEvents.f_11737_.m_11660_())));
        assertFalse(mc.m_91106_().getPlaying().stream().anyMatch(s -> s.m_7904_().equals(SoundEvents.f_11737_.m_11660_())), "the cue played at 60 stopped");
    }

    /**
     * A real rain at amplifier 3: the charged arrow trails solid from where it was to where it is; ghost arrows trail dashed,
     * no point where (y + the arrow's offset) mod 2 reaches 1.4; the shooter's window from the rain's packet holds a draw
     * started at the impact below ready until the window ends 83 ticks after it.
     */
    @Test
    void aRealRainsArrowsLeaveTrailsAndItsWindowHoldsTheShootersDrawBelowReady() {
        floor(level, 24);
        player.m_146926_(ArrowRainTest.AT_FLOOR);
        draw(3);
        ticks(46);
        player.releaseUsingItem();
        Entity arrow = level.getAllEntities().stream().filter(ChargedRainArrow.class::isInstance).findFirst().get();
        fresh(TkvmDustParticle.class);
        Vec3 from = arrow.m_20182_();
        for (server.tick(); !arrow.m_20096_(); server.tick()) {
            List<Vec3> trail = fresh(TkvmDustParticle.class);
            assertEquals(0, from.m_82554_(trail.get(0)), 1e-9);
            assertTrue(trail.size() >= from.m_82554_(arrow.m_20182_()) / 0.18);
            for (Vec3 p : trail) assertTrue(on(p, from, arrow.m_20182_()), p + " behind the arrow");
            from = arrow.m_20182_();
        }
        long impact = level.m_46467_();
        player.startUsingItem(InteractionHand.MAIN_HAND);
        heard();
        int dashes = 0;
        while (level.m_46467_() < impact + 83) {
            fresh(TkvmDustParticle.class);
            assertFalse(heard().contains(SoundEvents.f_12516_.m_11660_()), "held below ready at " + (level.m_46467_() - impact));
            ticks(1);
            for (Vec3 p : fresh(TkvmDustParticle.class)) {
                Entity ghost = mc.f_91073_.getAllEntities().stream().filter(e -> e instanceof GhostRainArrow
                        && on(p, new Vec3(e.f_19854_, e.f_19855_, e.f_19856_), e.m_20182_())).findFirst().orElse(null);
                assertNotNull(ghost, p + " on a ghost arrow's path");
                double phase = ((p.f_82480_ + ghost.m_19879_() * 0.61803398875 % 1.0 * 2.0) % 2.0 + 2.0) % 2.0;
                assertTrue(phase < 1.4, "gap at " + p);
                dashes++;
            }
        }
        assertTrue(dashes > 100);
        assertTrue(heard().contains(SoundEvents.f_12516_.m_11660_()), "ready as the window ends");
    }
}
