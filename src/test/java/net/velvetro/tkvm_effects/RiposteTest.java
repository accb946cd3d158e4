/*
 * Exercises the riposte effect. parry gives a player riposte and marks its Epic Fight patch as
 * parrying. The zombie's hit is then expected to be absorbed and to open a stance that raises
 * attack damage and stun armor. hit measures what the player's next 4-damage hit takes off the
 * zombie, and swingAndRecover plays one basic attack and lets it run for 12 ticks. The expected
 * numbers fit stance level = amplifier + 1, capped at 15, with attack damage × (1 + 0.1·level) and
 * a counter hit × (1 + 0.05·level). The tests then check how swings, time and a hit taken end the
 * stance.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModParticles;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

/** Job 8: riposte, entered by a parry through the Epic Fight stand-in and run by the mod's handlers. */
class RiposteTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own server, level
     * and zombie at (2, 0, 0).
     */
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();
    final Zombie zombie = new Zombie(Zombie.TYPE, level);

    RiposteTest() {
        zombie.m_6034_(2, 0, 0);
        level.m_7967_(zombie);
    }

    /** A player with riposte at the amplifier who parries the zombie's hit. */
    ServerPlayerPatch parry(ServerPlayer player, int amplifier) {
        player.m_7292_(new MobEffectInstance(ModEffects.RIPOSTE.get(), 1000, amplifier));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Parrying is switched on only around the zombie's strike, so that the player's later hits
        // and hits taken go through normally.
        patch.setParrying(true);
        assertFalse(player.m_6469_(level.m_269111_().m_269333_(zombie), 4.0F), "a parried hit deals nothing");
        patch.setParrying(false);
        return patch;
    }

    /** The player's 4-damage hit on the zombie; returns the health it took. */
    float hit(ServerPlayer player) {
        float before = zombie.getHealth();
        zombie.f_19802_ = 0;
        zombie.m_6469_(level.m_269111_().m_269075_(player), 4.0F);
        // The result is the zombie's health lost, so a hit that does no damage gives 0.
        return before - zombie.getHealth();
    }

    void swingAndRecover(ServerPlayerPatch patch) {
        assertTrue(patch.basicAttack());
        // Twelve ticks let the swing's animation run before the next hit or swing.
        for (int tick = 0; tick < 12; tick++) server.tick();
    }

    @Test
    void parryWithRiposteTwoMakesTheNextSwordHitDealOnePointOneTimes() {
        ServerPlayer player = server.login("Parry");
        player.setItemInHand(InteractionHand.MAIN_HAND, Items.IRON_SWORD.m_7968_());
        ServerPlayerPatch patch = parry(player, 1);
        assertEquals(20.0F, player.getHealth());
        // Amplifier 1 is level 2, so attack damage is 4 × (1 + 0.2) = 4.8 and stun armor rises to
        // 10.
        assertEquals(4.0 * 1.2, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(10.0, player.m_21133_(EpicFightAttributes.STUN_ARMOR.get()), 1e-6);
        assertTrue(level.particles.stream().anyMatch(p -> p.options().m_6012_() == ModParticles.GOLD_GLOW.get()));

        swingAndRecover(patch);
        // The counter hit at level 2 deals 4 × (1 + 2 × 0.05) = 4.4, not the 4.8 the attribute
        // shows.
        assertEquals(4.4F, hit(player), 1e-4);
        // The counter hit is expected to remove both bonuses at once and to leave the next hit at
        // a plain 4.
        assertEquals(4.0, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(0.0, player.m_21133_(EpicFightAttributes.STUN_ARMOR.get()), 1e-6);
        assertEquals(4.0F, hit(player), 1e-4, "the counter hit spent the stance");
    }

    @Test
    void stanceLevelIsClampedToFifteen() {
        ServerPlayer player = server.login("Strong");
        parry(player, 40);
        // Amplifier 40 would be level 41 but is capped at 15. That gives attack damage 4 × (1 +
        // 1.5) = 10, and the hit below gives 4 × (1 + 0.75) = 7.
        assertEquals(4.0 * 2.5, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(4.0F * 1.75F, hit(player), 1e-4);
    }

    @Test
    void theThirdBasicAttackEndsTheStanceAndAParryRefillsTheCharges() {
        ServerPlayer player = server.login("Swinger");
        ServerPlayerPatch patch = parry(player, 0);
        // Three basic attacks spend every charge of the stance, so the bonus is gone with no
        // counter hit landed.
        for (int swing = 0; swing < 3; swing++) swingAndRecover(patch);
        assertEquals(4.0, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(4.0F, hit(player), 1e-4);

        // A new parry on the same patch starts a fresh stance with its charges full.
        parry(player, 0);
        for (int swing = 0; swing < 2; swing++) swingAndRecover(patch);
        // Level 1 gives 4 × 1.05 = 4.2, showing that a charge remains after two swings.
        assertEquals(4.2F, hit(player), 1e-4, "two swings leave a charge");
    }

    @Test
    void theTimeoutAndAHitTakenEndTheStance() {
        ServerPlayer player = server.login("Waiter");
        parry(player, 0);
        // After 199 ticks the level-1 bonus (4 × 1.1 = 4.4) still holds, and the 200th tick
        // removes it.
        for (int tick = 0; tick < 199; tick++) server.tick();
        assertEquals(4.4, player.m_21133_(Attributes.f_22283_), 1e-6);
        server.tick();
        assertEquals(4.0, player.m_21133_(Attributes.f_22283_), 1e-6, "200 ticks end it");

        parry(player, 0);
        // A hit taken without parrying lands (true) and ends the stance, so the next hit deals a
        // plain 4.
        assertTrue(player.m_6469_(level.m_269111_().m_269333_(zombie), 1.0F));
        assertEquals(4.0, player.m_21133_(Attributes.f_22283_), 1e-6);
        assertEquals(4.0F, hit(player), 1e-4);
    }
}
