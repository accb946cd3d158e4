/*
 * Spawns extra arrows for shooters under the VOLLEY_SHOT effect. When a new arrow whose owner is a
 * LivingEntity with the effect joins a level, extra arrows are spawned in pairs mirrored to either
 * side of it, one pair per effect level. Each extra arrow carries a persistent tkvm_extra flag, so
 * its own join event stops before spawning more. It also copies the original's f_36705_ value and
 * starting speed.
 */
package net.velvetro.tkvm_effects.event;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.init.ModEffects;

@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VolleyShotEvents {
    private static final float SPREAD_PER_PAIR = 0.15f;

    @SubscribeEvent
    public static void onArrowSpawn(EntityJoinLevelEvent event) {
        // Arrows loaded from disk are skipped, so reloading them does not fire another volley.
        if (event.getLevel().f_46443_ || event.loadedFromDisk()) return;

        if (event.getEntity() instanceof AbstractArrow abstractArrow) {

            if (abstractArrow.m_19749_() instanceof LivingEntity shooter) {
                MobEffectInstance volley = shooter.m_21124_(ModEffects.VOLLEY_SHOT.get());
                if (volley == null) return;

                // This runs before the tkvm_extra check, so extra arrows get this call as well as
                // originals.
                if (abstractArrow instanceof Arrow arrow) {
                    arrow.m_36878_(new ItemStack(Items.f_42412_));
                }

                // Arrows spawned by the volley itself must not spawn more arrows
                if (abstractArrow.getPersistentData().m_128471_("tkvm_extra")) return;

                // Amplifier 0 gives one pair (2 extra arrows), and amplifier 2 gives three pairs
                // (6).
                int pairCount = 1 + volley.m_19564_();

                for (int pair = 1; pair <= pairCount; pair++) {
                    for (int sign = -1; sign <= 1; sign += 2) {
                        Arrow extraArrow = new Arrow(event.getLevel(), shooter);
                        extraArrow.m_6034_(abstractArrow.m_20185_(), abstractArrow.m_20186_(), abstractArrow.m_20189_());
                        extraArrow.m_36878_(new ItemStack(Items.f_42412_));

                        // Pair 1 is offset by -0.15 and +0.15, pair 2 by -0.30 and +0.30, widening
                        // outward on both sides.
                        float spread = sign * pair * SPREAD_PER_PAIR;
                        double yawRad = Math.toRadians(shooter.m_146908_());
                        Vec3 baseVel = abstractArrow.m_20184_();

                        // The offset runs along (cos, sin) of the shooter's m_146908_ angle and is
                        // added to the original horizontal velocity; vertical velocity is kept.
                        double vx = baseVel.f_82479_ + Math.cos(yawRad) * spread;
                        double vz = baseVel.f_82481_ + Math.sin(yawRad) * spread;
                        double vy = baseVel.f_82480_;

                        // The original arrow's speed, the length of baseVel, is passed on as the
                        // new arrow's speed.
                        extraArrow.m_6686_(vx, vy, vz, (float) baseVel.m_82553_(), 1.0F);
                        // The flag is set before the arrow is added, so the join event for this
                        // arrow already sees it.
                        extraArrow.getPersistentData().m_128379_("tkvm_extra", true);
                        extraArrow.f_36705_ = abstractArrow.f_36705_;
                        event.getLevel().m_7967_(extraArrow);
                    }
                }
            }
        }
    }
}
