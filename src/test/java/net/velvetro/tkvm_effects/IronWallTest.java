/*
 * Exercises the iron wall effect on a ticking server: a zombie's melee damage source hits a
 * player, and the test tracks the shield entities that appear, with their modes and timing. It
 * also checks the sounds and particles recorded by the level, the cut in damage and the stun
 * immunity effect. The constructor runs 200 ticks before any player logs in, and every timing
 * assertion counts ticks from a hit or from a sneak toggle. wall() prepares a player and hit()
 * returns the health actually lost. shields() and played() read back the level's current entities
 * and recorded sounds.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;
import net.velvetro.tkvm_effects.init.ModEffects;

/** Job 10 beyond the cut: the shield modes, the refill, the sneak charge and stun immunity. */
class IronWallTest {
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();
    /**
     * Looked up by its epicfight id in the Forge registry, so the test sees the same effect object
     * that the mod grants.
     */
    final MobEffect stunImmunity = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("epicfight", "stun_immunity"));
    final Zombie zombie = new Zombie(Zombie.TYPE, level);

    IronWallTest() {
        tick(200);
    }

    ServerPlayer wall(String name) {
        ServerPlayer player = server.login(name);
        player.m_7292_(new MobEffectInstance(ModEffects.IRON_WALL.get(), 5000, 0));
        return player;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /**
     * Returns health lost rather than the hurt result: 10 damage losing 1.0 shows the cut, losing
     * 10.0 shows none.
     */
    float hit(ServerPlayer player, float amount) {
        float before = player.getHealth();
        player.m_6469_(level.m_269111_().m_269333_(zombie), amount);
        return before - player.getHealth();
    }

    List<IronWallShieldEntity> shields() {
        return level.getAllEntities().stream().filter(IronWallShieldEntity.class::isInstance).map(IronWallShieldEntity.class::cast).toList();
    }

    /**
     * Counts plays over the whole test, so an expected 1 means the sound played once in total, not
     * once per tick.
     */
    long played(SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    @Test
    void aHitBreaksTheShieldThenTheReadyShieldShowsOnceAndStunImmunityIsKeptWhileReady() {
        ServerPlayer player = wall("Wall");
        tick(1);
        assertTrue(player.m_21023_(stunImmunity));
        hit(player, 10.0F);
        IronWallShieldEntity broken = shields().get(0);
        assertEquals(IronWallShieldEntity.MODE_BREAK, broken.mode());
        // The shield's m_20189_ reads 1.1 while the player is still at the origin; after
        // m_6034_(2, 0, 0) its m_20185_ reads 2.0.
        assertEquals(1.1, broken.m_20189_(), 1e-9);
        player.m_6034_(2, 0, 0);
        tick(2);
        assertEquals(2.0, broken.m_20185_(), 1e-9, "follows its owner");
        assertEquals(1, played(SoundEvents.f_12347_));
        assertTrue(level.particles.stream().anyMatch(p -> p.options().m_6012_() == ParticleTypes.f_123794_));
        tick(1);
        // Timeline from the hit: the sound and particle come within 2 ticks, immunity is gone at
        // 3, and the broken shield is gone at 18.
        assertFalse(player.m_21023_(stunImmunity), "lapses three ticks after the hit");
        tick(15);
        assertTrue(broken.m_213877_(), "gone after 18 ticks");

        // 3 + 15 + 181 = 199 ticks after the hit, no shield exists; the 200th tick brings the
        // ready shield and restores immunity.
        tick(181);
        assertTrue(shields().isEmpty());
        tick(1);
        IronWallShieldEntity ready = shields().get(0);
        assertEquals(IronWallShieldEntity.MODE_READY, ready.mode());
        assertTrue(player.m_21023_(stunImmunity));
        tick(22);
        assertTrue(ready.m_213877_());
        assertEquals(1, played(SoundEvents.f_11668_));
        // 300 further ticks bring no second ready shield, since no new hit started another refill.
        tick(300);
        assertTrue(shields().isEmpty(), "once per refill");
    }

    @Test
    void sneakingStartsACancelsOnReleaseAndCompletesTheChargeShield() {
        ServerPlayer player = wall("Sneaker");
        hit(player, 10.0F);
        // Sneaking begins on the 20th tick after the hit, leaving 180 of 200 refill ticks, and 180
        // / 3 gives the 60 charge ticks asserted below.
        tick(19);
        player.setShiftKeyDown(true);
        tick(5);
        IronWallShieldEntity cancelled = shields().get(0);
        assertEquals(IronWallShieldEntity.MODE_CHARGE, cancelled.mode());
        assertEquals(60, cancelled.chargeTicks(), "the 180 ticks left, at 3x");
        player.setShiftKeyDown(false);
        tick(1);
        // The release is recorded 5 ticks into the charge, and the cancelled shield lasts 5 more
        // ticks after that.
        assertEquals(5, cancelled.cancelAt());
        tick(4);
        assertFalse(cancelled.m_213877_());
        tick(1);
        assertTrue(cancelled.m_213877_());

        player.setShiftKeyDown(true);
        tick(1);
        IronWallShieldEntity charge = shields().get(0);
        // Sneaking again starts a new charge shield of 53 ticks; completeAt stays -1 through tick
        // 52 and becomes 53 on the 53rd.
        assertEquals(53, charge.chargeTicks());
        tick(52);
        assertEquals(-1, charge.completeAt());
        tick(1);
        assertEquals(53, charge.completeAt());
        assertEquals(1, played(SoundEvents.f_11668_));
        // The completed charge plays the ready sound once and is the only shield, then it is gone
        // 16 ticks later.
        assertEquals(List.of(charge), shields(), "no ready shield besides the completed charge");
        tick(16);
        assertTrue(charge.m_213877_());
    }

    @Test
    void aSneakingPlayerRefillsThreeTimesFaster() {
        ServerPlayer player = wall("Quick");
        hit(player, 10.0F);
        player.setShiftKeyDown(true);
        tick(66);
        // 67 is 200 / 3 rounded up: after 66 sneaking ticks the charge is incomplete, the 67th
        // ends it, and a 10-point hit then costs only 1.0.
        assertEquals(-1, shields().get(0).completeAt());
        tick(1);
        assertEquals(1.0F, hit(player, 10.0F), 1e-4, "refilled after 67 ticks, a third of 200");
    }

    @Test
    void hitsInsideTheRefillPassUnchangedAndTheFirstAfterItIsCutAgain() {
        ServerPlayer early = wall("Early");
        ServerPlayer onTime = wall("OnTime");
        hit(early, 10.0F);
        hit(onTime, 10.0F);
        // Both players share the server ticks, so early is hit again at 199 ticks, inside the
        // refill, and onTime at 200, just after it.
        tick(199);
        assertEquals(10.0F, hit(early, 10.0F), 1e-4);
        tick(1);
        assertEquals(1.0F, hit(onTime, 10.0F), 1e-4);
    }
}
