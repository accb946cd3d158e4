/*
 * Steers arrows shot by entities with the HOMING effect toward whichever living entity best lines
 * up with the shooter's vector. Arrows are registered in the static activeTrackers list when they
 * join a level. Each server tick start updates every tracked arrow and drops it after 60 updates
 * or when either of its two state checks is true. Targets are re-chosen every tick from the
 * shooter's position and vector, not the arrow's. A tracked arrow is removed on impact, with a
 * small particle burst.
 */
package net.velvetro.tkvm_effects.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.init.ModEffects;

@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HomingEvent {

    /**
     * Minimum dot product between the shooter's unit vector and the unit vector to a target. 0.85
     * is a half-angle of about 31.8 degrees.
     */
    private static final double DYNAMIC_CONE = 0.85;
    private static final double MAX_RANGE = 64.0;
    private static final int MAX_HOMING_TICKS = 60;
    /**
     * Shared by every level. Entries are only removed during the tick loop.
     */
    private static final List<HomingTracker> activeTrackers = new ArrayList<>();

    private static class HomingTracker {
        final AbstractArrow arrow;
        int ticksExisted = 0;

        HomingTracker(AbstractArrow arrow) {
            this.arrow = arrow;
        }
    }

    @SubscribeEvent
    public static void onArrowJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof AbstractArrow arrow)) return;

        if (arrow.m_19749_() instanceof LivingEntity shooter && shooter.m_21023_(ModEffects.HOMING.get())) {

            // Only plain Arrow instances get the item-based change and the colour key. Other arrow
            // types are tracked unchanged.
            if (arrow instanceof Arrow tippedArrow) {
                tippedArrow.m_36878_(Items.f_42412_.m_7968_());
                tippedArrow.getPersistentData().m_128405_("CustomPotionColor", -1);
            }

            activeTrackers.add(new HomingTracker(arrow));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;

        for (Iterator<HomingTracker> it = activeTrackers.iterator(); it.hasNext();) {
            HomingTracker tracker = it.next();
            AbstractArrow arrow = tracker.arrow;

            // Expired or finished arrows are dropped before any steering.
            if (tracker.ticksExisted >= MAX_HOMING_TICKS || arrow.m_20096_() || arrow.m_213877_()) {
                it.remove();
                continue;
            }

            if (arrow.m_9236_() instanceof ServerLevel serverLevel && arrow.m_19749_() instanceof LivingEntity shooter) {
                LivingEntity target = findBestTargetInCone(shooter, serverLevel);
                if (target != null) {
                    guideArrowToTarget(arrow, target);
                }
            }
            // The counter advances even when no target is found, so homing always stops after 60
            // updates.
            tracker.ticksExisted++;
        }
    }

    @SubscribeEvent
    public static void onArrowImpact(ProjectileImpactEvent event) {
        if (event.getProjectile() instanceof AbstractArrow arrow) {
            // Matches by reference through a linear scan of the tracked list.
            boolean isHoming = activeTrackers.stream().anyMatch(t -> t.arrow == arrow);

            if (isHoming) {
                arrow.m_146870_();

                // Small particle burst where the homing arrow lands
                if (arrow.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                            ParticleTypes.f_123759_,
                            arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_(),
                            5,
                            0.1, 0.1, 0.1,
                            0.02
                    );
                }
            }
        }
    }

    private static LivingEntity findBestTargetInCone(LivingEntity shooter, ServerLevel level) {
        Vec3 lookDir = shooter.m_20154_();
        Vec3 eyePos = shooter.m_20299_(1.0F);

        // Searches the shooter's box grown by 64 in every direction. The shooter itself and
        // entities failing either check are excluded.
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                shooter.m_20191_().m_82400_(MAX_RANGE),
                (e) -> e != shooter && e.m_6084_() && !e.m_5833_()
        );

        LivingEntity bestTarget = null;
        // Starting at -1 with strict comparisons means ties keep the first listed entity, and
        // nothing is chosen below the cone threshold.
        double highestAlignment = -1.0;

        for (LivingEntity target : targets) {
            // Aims at the target's position raised by half of m_20206_, measured from the
            // shooter's eye point.
            Vec3 toTarget = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(eyePos).m_82541_();
            double alignment = lookDir.m_82526_(toTarget);

            if (alignment > DYNAMIC_CONE && alignment > highestAlignment) {
                highestAlignment = alignment;
                bestTarget = target;
            }
        }
        return bestTarget;
    }

    private static void guideArrowToTarget(AbstractArrow arrow, LivingEntity target) {
        Vec3 currentVel = arrow.m_20184_();
        double speed = currentVel.m_82553_();
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 desiredDir = targetPos.m_82546_(arrow.m_20182_()).m_82541_();

        // Example: at speed 2 along (1,0,0) with desired (0,0,1), steer is (-1,0,1). Velocity plus
        // half of steer is (1.5,0,0.5). Adding 0.02 upward gives (1.5,0.02,0.5), and rescaling to
        // speed 2 gives about (1.90,0.03,0.63). The steer term does not grow with speed, so faster
        // arrows turn less per tick.
        Vec3 steer = desiredDir.m_82546_(currentVel.m_82541_());
        Vec3 newVel = currentVel.m_82549_(steer.m_82490_(0.5)).m_82520_(0, 0.02, 0).m_82541_().m_82490_(speed);

        arrow.m_20256_(newVel);
        updateRotation(arrow, newVel);
        arrow.f_19812_ = true;
    }

    /**
     * Same yaw and pitch formulas as DeflectionEvent. A velocity of (0, 0, 1) gives yaw 0 and
     * pitch 0.
     */
    private static void updateRotation(AbstractArrow arrow, Vec3 vel) {
        double horizontalDist = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        arrow.m_146922_((float)(Math.atan2(vel.f_82479_, vel.f_82481_) * (180.0 / Math.PI)));
        arrow.m_146926_((float)(Math.atan2(vel.f_82480_, horizontalDist) * (180.0 / Math.PI)));
        arrow.f_19859_ = arrow.m_146908_();
        arrow.f_19860_ = arrow.m_146909_();
    }
}
