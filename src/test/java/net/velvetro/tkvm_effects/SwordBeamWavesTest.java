/*
 * Tests the waves that sword beam swings send out. holder spawns a sword-holding zombie with the
 * effect, and target logs in a player at a chosen spot. swing runs each holder's basic attack,
 * then 60 server ticks. Results are read back from health, from SwordBeamParticleOptions particles
 * the level records, and from SwordBeamEvents.isBeamDamage during hurt events. The tests cover
 * damage per tier, one hit per target per swing, whole arcs for cut and two-phase swings, and
 * waves stopping before a wall.
 */
package net.velvetro.tkvm_effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.velvetro.tkvm_effects.event.SwordBeamEvents;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.particle.SwordBeamParticleOptions;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Job 16: sword beam waves from an Epic Fight swing, by a player whose skill is charged and by zombies (non-players always have it active; mobs strike players). */
class SwordBeamWavesTest {
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();

    /** A zombie at (x, 0, 0) looking along +Z with an iron sword and sword beam at the amplifier. */
    Zombie holder(double x, int amplifier) {
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(x, 0, 0);
        level.m_7967_(zombie);
        zombie.setItemInHand(InteractionHand.MAIN_HAND, Items.IRON_SWORD.m_7968_());
        zombie.m_7292_(new MobEffectInstance(ModEffects.SWORD_BEAM.get(), 1000, amplifier));
        return zombie;
    }

    ServerPlayer target(String name, double x, double z) {
        ServerPlayer player = server.login(name);
        player.m_6034_(x, 0, z);
        return player;
    }

    /** Each holder's basic attack, then ticks until every wave is spent. */
    void swing(Zombie... holders) {
        // Each basicAttack must return true, so a refused swing fails here instead of showing up
        // later as missing damage.
        for (Zombie holder : holders) assertTrue(EpicFightCapabilities.getEntityPatch(holder, LivingEntityPatch.class).basicAttack());
        for (int tick = 0; tick < 60; tick++) server.tick();
    }

    @Test
    void aSwingsWavesHurtAPlayerSixBlocksAheadOncePerSwingAsBeamDamage() {
        Zombie zombie = holder(0, 0);
        ServerPlayer player = target("Ahead", 0, 6);
        List<Boolean> beamDamage = new ArrayList<>();
        // The listener records isBeamDamage at the moment each hurt event fires for this player.
        // That gives one entry per hit.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent e) -> {
            if (e.getEntity() == player) beamDamage.add(SwordBeamEvents.isBeamDamage());
        });
        swing(zombie);
        assertTrue(level.particles.stream().anyMatch(p -> p.options() instanceof SwordBeamParticleOptions));
        // At tier 0 a hit is 6 plus 0.5 × 2 = 7, which leaves 13.
        assertEquals(20.0F - (6.0F + 2.0F * 0.5F), player.getHealth(), 1e-4, "hurt once for the tier's 6 plus half the attack damage");
        swing(zombie);
        // The second swing takes another 7, from 13 to 6.
        assertEquals(6.0F, player.getHealth(), 1e-4, "the next swing hits again");
        player.m_6469_(level.m_269111_().m_269333_(zombie), 1.0F);
        // The two swings give one true each, and the ordinary 1-damage mob hit gives false, so
        // each swing hurt the player only once.
        assertEquals(List.of(true, true, false), beamDamage);
    }

    @Test
    void aPlayersChargedSkillSwingHurtsAZombieAheadOnceAndTurnsActive() {
        ServerPlayer knight = target("Knight", 30, 0);
        knight.setItemInHand(InteractionHand.MAIN_HAND, Items.IRON_SWORD.m_7968_());
        knight.m_7292_(new MobEffectInstance(ModEffects.SWORD_BEAM.get(), 1000, 0));
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(30, 0, 6);
        level.m_7967_(zombie);
        // Shift is held only for the click that starts charging. It is released so the later
        // attack is a plain swing.
        knight.setShiftKeyDown(true);
        knight.useItem(InteractionHand.MAIN_HAND);
        knight.setShiftKeyDown(false);
        // Sixty ticks is the full charge at amplifier 0, so the skill is armed before the swing.
        for (int tick = 0; tick < 60; tick++) server.tick();
        assertTrue(EpicFightCapabilities.getEntityPatch(knight, LivingEntityPatch.class).basicAttack());
        for (int tick = 0; tick < 60; tick++) server.tick();
        assertEquals(20.0F - (6.0F + 2.0F * 0.5F), zombie.getHealth(), 1e-4, "hurt once, not again by later waves of the swing");
        // A countdown ending in "s" is the active stage's message.
        assertTrue(knight.getActionBarMessages().get(knight.getActionBarMessages().size() - 1).getString().endsWith("s"), "the skill is active");
    }

    long beamParticles() {
        return level.particles.stream().filter(p -> p.options() instanceof SwordBeamParticleOptions).count();
    }

    /** A swing cut off inside its window, and each phase of a two-phase swing, still fire a whole arc. */
    @Test
    void aSwingCutOffOrSplitIntoPhasesFiresEachWholeArc() {
        swing(holder(0, 0));
        // The particle count of one whole, uninterrupted swing is the unit for the next two
        // checks.
        long arc = beamParticles();
        LivingEntityPatch<?> cut = EpicFightCapabilities.getEntityPatch(holder(12, 0), LivingEntityPatch.class);
        cut.basicAttack();
        for (int tick = 0; tick < 4; tick++) server.tick();
        // Four ticks into its swing, the zombie at x = 12 has its animation replaced by a static
        // one. The expected total of 2 × arc means its arc still completes.
        cut.getAnimator().playAnimation(new StaticAnimation(1.0F, Map.of()));
        for (int tick = 0; tick < 60; tick++) server.tick();
        assertEquals(2 * arc, beamParticles(), "the cut swing's arc is finished");

        Joint tool = HumanoidArmature.INSTANCE.rightToolJoint();
        // The first phase's last value (0.18) equals the second phase's first value. Two whole
        // arcs from this swing bring the total to 4 × arc.
        EpicFightCapabilities.getEntityPatch(holder(24, 0), LivingEntityPatch.class).getAnimator().playAnimation(LivingEntityPatch.swing(
                new AttackAnimation.Phase(0.12F, 0.17F, 0.17F, 0.18F, InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair(tool, null)),
                new AttackAnimation.Phase(0.18F, 0.38F, 0.5F, 0.6F, InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair(tool, null))));
        for (int tick = 0; tick < 60; tick++) server.tick();
        assertEquals(4 * arc, beamParticles(), "the first phase's arc is finished before the second starts");
    }

    @Test
    void tiersSetDamageWeaponShareAndRangeAndAmplifiersAboveThreeUseTheLast() {
        int[] amplifiers = {0, 1, 2, 3, 7};
        // At 20 blocks, amplifier 0 does nothing. Amplifier 1 does 10 + 1.5 = 11.5, amplifier 2
        // does 15 + 2 = 17 and amplifier 3 does 22 + 3 = 25. Amplifier 7 also does 25, as
        // amplifier 3 does.
        float[] damage = {0.0F, 10.0F + 2.0F * 0.75F, 15.0F + 2.0F, 22.0F + 2.0F * 1.5F, 25.0F};
        Zombie[] holders = new Zombie[amplifiers.length];
        ServerPlayer[] targets = new ServerPlayer[amplifiers.length];
        for (int i = 0; i < amplifiers.length; i++) {
            // Lanes are 12 blocks apart in x, with each target 20 blocks ahead of its own holder.
            holders[i] = holder(i * 12, amplifiers[i]);
            targets[i] = target("Tier" + i, i * 12, 20);
            // Maximum health is raised by 80 to 100 and then filled, so even 25 damage does not
            // kill and the loss reads directly as 100 minus health.
            targets[i].m_21051_(Attributes.MAX_HEALTH).m_22118_(new AttributeModifier(UUID.randomUUID(), "tough", 80.0D, AttributeModifier.Operation.ADDITION));
            targets[i].setHealth(100.0F);
        }
        swing(holders);
        for (int i = 0; i < amplifiers.length; i++) {
            assertEquals(damage[i], 100.0F - targets[i].getHealth(), 1e-4, "amplifier " + amplifiers[i] + " at 20 blocks");
        }
    }

    @Test
    void wavesStopAQuarterBlockShortOfAWallAndSpareWhoIsBehindIt() {
        for (int x = -4; x <= 4; x++) {
            // The wall stands at z = 5, x from -4 to 4 and y from 0 to 3, between the holder at z
            // = 0 and the player at z = 7.
            for (int y = 0; y <= 3; y++) level.setBlock(new BlockPos(x, y, 5), Blocks.STONE.m_49966_());
        }
        Zombie zombie = holder(0, 0);
        ServerPlayer behind = target("Behind", 0, 7);
        swing(zombie);
        assertEquals(20.0F, behind.getHealth());
        List<Double> ends = level.particles.stream().filter(p -> p.options() instanceof SwordBeamParticleOptions)
                .map(p -> p.z() + 0.9 * ((SwordBeamParticleOptions) p.options()).lifetime()).toList();
        assertFalse(ends.isEmpty());
        for (double end : ends) {
            // Every end must be at or before z = 4.75 and less than one 0.9 step short of it. For
            // example, a bead starting at 0.85 with lifetime 4 ends at 4.45 and passes.
            assertTrue(end <= 5.0 - 0.25 + 1e-6 && end > 5.0 - 0.25 - 0.9, "a bead's last step ends at " + end);
        }
    }
}
