/*
 * Turns parried projectile hits into redirected copies and counts how often a copy hits its first
 * shooter. Each player gets an Epic Fight damage listener. When a parried projectile hit lands on
 * a player with the DEFLECTION effect, queueReflect saves the projectile into PENDING and removes
 * it. The next server tick start rebuilds each saved projectile, sends it along the player's
 * vector and empties both static collections. Tagged copies that strike their original shooter
 * raise a per-player counter. That counter survives player cloning and fires an advancement
 * trigger once it reaches five.
 */
package net.velvetro.tkvm_effects.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.TkvmEffects;
import net.velvetro.tkvm_effects.init.ModCriteriaTriggers;
import net.velvetro.tkvm_effects.init.ModEffects;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mod.EventBusSubscriber(modid = "tkvm_effects")
public class DeflectionEvent {

    /**
     * One fixed id is used for every player's listener registration.
     */
    private static final UUID DEFLECTION_LISTENER_ID = UUID.fromString("c9d8e7f6-a5b4-4c3d-92e1-1a2b3c4d5e6f");
    /**
     * Replacement speed used when the incoming projectile is nearly still (speed under 0.05).
     */
    private static final double MIN_REDIRECT_SPEED   = 1.5;

    /**
     * Filled from the damage listener and drained only at the next server tick start, so
     * redirected copies appear one tick later.
     */
    private static final List<PendingReflect>      PENDING             = new ArrayList<>();
    /**
     * Compares entities by reference, not equals. Holds removed originals until an explosion they
     * start is cancelled or the next tick clears the set.
     */
    private static final Set<Entity>               SUPPRESS_EXPLOSION  = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Set on a copy only when its original shooter is known; onProjectileImpact needs both keys.
     */
    private static final String DEFLECTED_TAG         = "tkvm_deflected";
    private static final String ORIGINAL_SHOOTER_TAG  = "tkvm_original_shooter";

    private static final String REFLECT_COUNT_KEY           = "tkvm_reflected_hit_count";
    /**
     * The check is >=, so the trigger fires on the fifth hit and on every later one.
     */
    private static final int    REFLECT_ADVANCEMENT_THRESHOLD = 5;

    /**
     * A saved projectile: its type, saved data, and where and how fast the copy should fly.
     */
    private record PendingReflect(
            ServerLevel level,
            EntityType<?> type,
            CompoundTag tag,
            Vec3 spawnPos,
            Vec3 velocity,
            Player player,
            UUID originalShooter
    ) {}

    @SubscribeEvent
    public static void onPlayerJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (playerPatch == null) return;

        // The lambda captures this player, so the effect and level checks always refer to the
        // entity that joined.
        playerPatch.getEventListener().addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, DEFLECTION_LISTENER_ID, (e) -> {
            if (!player.m_21023_(ModEffects.DEFLECTION.get())) return;
            if (!e.isParried()) return;
            var source = e.getDamageSource();
            // Only damage sources carrying this tag are redirected. Null sources are ignored.
            if (source == null || !source.m_269533_(DamageTypeTags.f_268524_)) return;

            var direct = source.m_7640_();
            if (direct instanceof Projectile projectile && player.m_9236_() instanceof ServerLevel serverLevel) {
                queueReflect(serverLevel, player, projectile);
            }
        });
    }

    private static void queueReflect(ServerLevel level, Player player, Projectile original) {
        // Example: an original moving at 0.02 is under 0.05 and gets 1.5; one moving at 2.0 keeps
        // 2.0.
        double speed = original.m_20184_().m_82553_();
        if (speed < 0.05) speed = MIN_REDIRECT_SPEED;

        Vec3 look      = player.m_20154_();
        // The look vector is normalized before scaling, so the copy moves at exactly the chosen
        // speed.
        Vec3 newVel    = look.m_82541_().m_82490_(speed);
        Vec3 spawnPos  = player.m_146892_().m_82549_(look.m_82490_(0.6));

        UUID originalShooter;
        // An existing tag takes priority, so if A shoots and B deflects, a later deflection of B's
        // copy still records A. Otherwise the current m_19749_ result is used, or null if it is
        // absent.
        if (original.getPersistentData().m_128403_(ORIGINAL_SHOOTER_TAG)) {
            originalShooter = original.getPersistentData().m_128342_(ORIGINAL_SHOOTER_TAG);
        } else {
            originalShooter = original.m_19749_() != null ? original.m_19749_().m_20148_() : null;
        }

        CompoundTag tag = new CompoundTag();
        // The projectile's data is captured before it is removed below.
        original.m_20240_(tag);

        PENDING.add(new PendingReflect(
                level,
                original.m_6095_(),
                tag,
                spawnPos,
                newVel,
                player,
                originalShooter
        ));

        // The original is marked before removal so that an explosion it starts can be cancelled.
        SUPPRESS_EXPLOSION.add(original);
        original.m_146870_();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START || PENDING.isEmpty()) return;

        for (PendingReflect pending : PENDING) {
            Entity spawned = pending.type().m_20615_(pending.level());
            if (spawned == null) {
                TkvmEffects.LOGGER.warn("Deflection: EntityType.create() returned null for {}", pending.type());
                continue;
            }
            if (!(spawned instanceof Projectile clone)) {
                TkvmEffects.LOGGER.warn("Deflection: spawned entity for {} was not a Projectile", pending.type());
                continue;
            }

            // The saved data goes in first, so the position, owner and velocity calls after it set
            // their values last.
            clone.m_20258_(pending.tag());
            clone.m_6034_(pending.spawnPos().f_82479_, pending.spawnPos().f_82480_, pending.spawnPos().f_82481_);
            clone.m_5602_(pending.player());
            clone.m_20256_(pending.velocity());
            clone.f_19812_ = true;
            updateRotation(clone, pending.velocity());

            // Copies of projectiles with no known shooter stay untagged and never count toward the
            // advancement.
            if (pending.originalShooter() != null) {
                clone.getPersistentData().m_128362_(ORIGINAL_SHOOTER_TAG, pending.originalShooter());
                clone.getPersistentData().m_128379_(DEFLECTED_TAG, true);
            }

            // A rejected copy is only logged. Its entry is still discarded below.
            if (!pending.level().m_7967_(clone)) {
                TkvmEffects.LOGGER.warn("Deflection: addFreshEntity() rejected the reflected {}", pending.type());
            }
        }

        // Failed and skipped entries are dropped too. Any original whose explosion has not started
        // by now loses its suppression.
        PENDING.clear();
        SUPPRESS_EXPLOSION.clear();
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        CompoundTag data = projectile.getPersistentData();

        if (!data.m_128471_(DEFLECTED_TAG) || !data.m_128403_(ORIGINAL_SHOOTER_TAG)) return;
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) return;

        Entity hitEntity = entityHit.m_82443_();
        UUID originalShooter = data.m_128342_(ORIGINAL_SHOOTER_TAG);

        // The hit counts only if the struck entity's UUID matches the recorded shooter and the
        // copy's m_19749_ result is a server player.
        if (hitEntity.m_20148_().equals(originalShooter)
                && projectile.m_19749_() instanceof ServerPlayer deflector) {
            registerReflectedHit(deflector);
        }
    }

    private static void registerReflectedHit(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Example: a stored value of 4 becomes 5, which reaches the threshold.
        int count = data.m_128451_(REFLECT_COUNT_KEY) + 1;
        data.m_128405_(REFLECT_COUNT_KEY, count);

        if (count >= REFLECT_ADVANCEMENT_THRESHOLD) {
            ModCriteriaTriggers.REFLECTED_FIVE_HITS.trigger(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        CompoundTag originalData = event.getOriginal().getPersistentData();
        int prevCount = originalData.m_128451_(REFLECT_COUNT_KEY);
        // The value is copied only when positive, so the new player entity keeps the running
        // count.
        if (prevCount > 0) {
            event.getEntity().getPersistentData().m_128405_(REFLECT_COUNT_KEY, prevCount);
        }
    }

    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
        if (SUPPRESS_EXPLOSION.isEmpty()) return;
        var source = event.getExplosion().m_253049_();
        // Removing the source means each marked projectile cancels at most one explosion.
        if (source != null && SUPPRESS_EXPLOSION.remove(source)) {
            event.setCanceled(true);
        }
    }

    /**
     * Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal length). A velocity of (1, 0,
     * 0) gives yaw 90 and pitch 0. Both values are then copied into the two fields.
     */
    private static void updateRotation(Projectile projectile, Vec3 vel) {
        double horizontalDist = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        projectile.m_146922_((float)(Math.atan2(vel.f_82479_, vel.f_82481_) * (180.0 / Math.PI)));
        projectile.m_146926_((float)(Math.atan2(vel.f_82480_, horizontalDist) * (180.0 / Math.PI)));
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();
    }
}
