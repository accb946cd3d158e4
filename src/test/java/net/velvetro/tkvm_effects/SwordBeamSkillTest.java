/*
 * Follows the sword beam skill through its stages. A sneaking right-click charges it to READY, and
 * it stays armed until a basic attack swing. The swing makes it active for 100 ticks, then a
 * cooldown runs before it can charge again. Progress is read from the last action-bar message and
 * from SwordBeamSkill.isActive while server ticks advance the timers. The tests also check charge
 * and cooldown lengths by amplifier, items with their own use, and clearing on effect loss, death
 * or logout.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.velvetro.tkvm_effects.event.SwordBeamSkill;
import net.velvetro.tkvm_effects.init.ModEffects;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Job 15: the sword beam skill's stages, driven by right-clicks, Epic Fight swings and server ticks. */
class SwordBeamSkillTest {
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());

    ServerPlayer beamer(String name, int amplifier, int duration, Item held) {
        ServerPlayer player = server.login(name);
        player.m_7292_(new MobEffectInstance(ModEffects.SWORD_BEAM.get(), duration, amplifier));
        player.setItemInHand(InteractionHand.MAIN_HAND, held.m_7968_());
        // Shift is held on every player this builds, so a right-click counts as sneaking unless a
        // test releases it.
        player.setShiftKeyDown(true);
        return player;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Ticks until the test holds, at most limit ticks; returns how many it took. */
    int ticksUntil(BooleanSupplier test, int limit) {
        int ticks = 0;
        // The check runs before any tick, so a condition already true returns 0. One that never
        // holds returns limit.
        while (!test.getAsBoolean() && ticks < limit) {
            server.tick();
            ticks++;
        }
        return ticks;
    }

    static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.getActionBarMessages();
        // With no message yet this gives an empty string, so string comparisons fail instead of
        // throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    static void swing(ServerPlayer player) {
        // The result of basicAttack is ignored here, so a refused swing shows only in later
        // checks.
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).basicAttack();
    }

    @Test
    void aSneakingRightClickWithASwordChargesArmsFiresOnASwingAndCoolsDown() {
        ServerPlayer player = beamer("Beamer", 0, 10000, Items.IRON_SWORD);
        player.useItem(InteractionHand.MAIN_HAND);
        tick(2);
        // Two ticks of the 60-tick charge at amplifier 0 is 3.33 percent, shown as 3%.
        assertEquals("Sword Beam ░░░░░ 3%", lastMessage(player));
        tick(58);
        assertEquals("Sword Beam ░░░░░ READY", lastMessage(player));
        assertTrue(SwordBeamSkill.isActive(player));
        // Waiting 100 ticks past READY shows that the armed state does not run out on its own.
        tick(100);
        assertTrue(SwordBeamSkill.isActive(player), "armed until a swing");

        swing(player);
        // The countdown reads 4.9s within a few ticks of the swing. From there, 97 more ticks keep
        // the skill active, and the next tick ends it.
        ticksUntil(() -> lastMessage(player).equals("Sword Beam ░░░░░ 4.9s"), 20);
        tick(97);
        assertTrue(SwordBeamSkill.isActive(player));
        tick(1);
        assertFalse(SwordBeamSkill.isActive(player), "active for 100 ticks");

        // Halfway through the 200-tick cooldown, a right-click only reports the remaining 100
        // ticks as 5.0s.
        tick(100);
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals("Cooldown ░░░░░ 5.0s", lastMessage(player));
        tick(100);
        assertEquals("Sword Beam ░░░░░ READY TO CHARGE", lastMessage(player));
    }

    @Test
    void onlyASneakingClickWithAnItemWithoutAUseAnimationCharges() {
        ServerPlayer eater = beamer("Eater", 0, 10000, Items.BREAD);
        ServerPlayer standing = beamer("Standing", 0, 10000, Items.IRON_SWORD);
        standing.setShiftKeyDown(false);
        eater.useItem(InteractionHand.MAIN_HAND);
        standing.useItem(InteractionHand.MAIN_HAND);
        // Bread has its own use, which goes ahead; the skill neither charges nor prints anything
        // for it.
        assertTrue(eater.m_6117_(), "the bread is eaten");
        tick(60);
        assertTrue(eater.getActionBarMessages().isEmpty());
        assertTrue(standing.getActionBarMessages().isEmpty());
    }

    @Test
    void chargeAndCooldownShortenWithTheAmplifier() {
        // The expected values are 60 × 0.75^amplifier and 200 × 0.8^amplifier rounded to whole
        // ticks. For example, amplifier 2 gives 33.75 → 34 and 128.
        int[] charge = {60, 45, 34, 25};
        int[] cooldown = {200, 160, 128, 102};
        for (int amplifier = 0; amplifier <= 3; amplifier++) {
            ServerPlayer player = beamer("Level" + amplifier, amplifier, 10000, Items.IRON_SWORD);
            player.useItem(InteractionHand.MAIN_HAND);
            assertEquals(charge[amplifier], ticksUntil(() -> SwordBeamSkill.isActive(player), 100));
            swing(player);
            // The active phase is waited out first, so the next count measures the cooldown alone.
            ticksUntil(() -> !SwordBeamSkill.isActive(player), 200);
            assertEquals(cooldown[amplifier], ticksUntil(() -> lastMessage(player).endsWith("READY TO CHARGE"), 300));
        }
    }

    @Test
    void losingTheEffectDyingOrLoggingOutClearsTheSkill() {
        // A duration of 70 leaves the effect 10 ticks past the 60-tick charge. Those 10 ticks are
        // used below to see the armed skill cleared when the effect runs out.
        ServerPlayer fading = beamer("Fading", 0, 70, Items.IRON_SWORD);
        ServerPlayer dying = beamer("Dying", 0, 10000, Items.IRON_SWORD);
        ServerPlayer leaving = beamer("Leaving", 0, 10000, Items.IRON_SWORD);
        for (ServerPlayer player : List.of(fading, dying, leaving)) player.useItem(InteractionHand.MAIN_HAND);
        tick(60);
        // One hundred points of damage kill the player, which must clear an armed skill at once.
        dying.m_6469_(dying.m_269291_().m_269264_(), 100.0F);
        assertFalse(SwordBeamSkill.isActive(dying));
        server.logout(leaving);
        assertFalse(SwordBeamSkill.isActive(leaving));
        assertTrue(SwordBeamSkill.isActive(fading));
        tick(10);
        assertFalse(SwordBeamSkill.isActive(fading));
    }
}
