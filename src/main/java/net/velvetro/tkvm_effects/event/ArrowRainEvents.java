/*
 * Implements the Arrow Rain bow effect as static Forge event handlers. While an entity with the
 * effect draws a bow, the client shows charge particles and sound cues. A release charged to 40
 * ticks outside an active rain marks the shooter, so the next arrow it puts into the world is
 * swapped for a tagged ChargedRainArrow. When that arrow hits, the server sizes a zone from the
 * effect level, records the shooter's rain window and fills static queues with timed rain arrows,
 * sounds, lightning, a ground ring and a brewing cloud. The server tick handler drains each queue
 * by level game time, and every queue is emptied when the server stops.
 */
package net.velvetro.tkvm_effects.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.entity.StormBoltEntity;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModEntities;
import net.velvetro.tkvm_effects.init.ModNetwork;
import net.velvetro.tkvm_effects.init.ModParticles;
import net.velvetro.tkvm_effects.network.RainStatePacket;
import net.velvetro.tkvm_effects.particle.StormCloudParticleOptions;

/**
 * Every handler and every queue or map below is static, so they are shared by all levels and all
 * shooters.
 */
@Mod.EventBusSubscriber(modid = "tkvm_effects")
public class ArrowRainEvents {
    /**
     * Put on the ChargedRainArrow when it is wrapped; onArrowImpact requires this tag and removes
     * it first, so one arrow starts at most one rain.
     */
    private static final String ARROW_RAIN_TAG = "tkvm_arrow_rain";
    // Marks a charged shot: the arrow spawned for it is wrapped into a
    // ChargedRainArrow, and a direct hit with it debuffs the target.
    private static final String CHARGED_SHOT_TAG = "tkvm_arrow_rain_charged";
    // Duration of the debuffs on a charged-shot hit.
    private static final int CHARGED_HIT_EFFECT_TICKS = 20;
    // Set at bow release when the shot will be a charged Arrow Rain shot.
    private static final String ARROW_RAIN_PENDING_TAG = "tkvm_arrow_rain_pending";
    // Marks our own arrows that fall in the rain so we don't re-trigger.
    private static final String EXTRA_TAG = "tkvm_extra";

    /**
     * A charge at or above this but below ARROW_RAIN_READY_TICKS counts as overdrawn: releasing or
     * interrupting it plays the depower sound.
     */
    private static final int FULL_DRAW_TICKS = 20; // vanilla full draw (~1s)
    private static final int CHARGE_EXTRA_TICKS = 20; // +1s of overdraw readies the charged shot
    private static final int ARROW_RAIN_READY_TICKS = FULL_DRAW_TICKS + CHARGE_EXTRA_TICKS; // 40 = Charged Shot ready
    private static final int BASE_ARROW_COUNT = 20;
    private static final int ARROWS_PER_LEVEL = 20;
    /**
     * Level 0 radius: 2.25 snapped to half blocks gives 2.5.
     */
    private static final double BASE_IMPACT_RADIUS = 2.25;
    private static final double WIDTH_GROWTH_PER_LEVEL = 1.5;
    private static final int BASE_BURST_DURATION_TICKS = 20;   // the burst, not the total window
    private static final double LENGTH_GROWTH_PER_LEVEL = 1.2;
    // Up to this level radius, burst length and arrow count grow by multipliers.
    private static final int LAST_MULTIPLIED_LEVEL = 4;
    // After that the zone grows linearly up to this level.
    private static final int LAST_GROWING_LEVEL = 9;
    /**
     * Added per level from 5 to 9, so level 5 is 12.5 blocks and level 9 is 16.5.
     */
    private static final double RADIUS_PER_LEVEL_TO_X = 1.0;
    /**
     * Added per level from 5 to 9: 51 ticks at level 5, 91 at level 9.
     */
    private static final int BURST_TICKS_PER_LEVEL_TO_X = 10;
    // Density keeps climbing past the multiplier cap.
    private static final double DENSITY_GROWTH_PER_LEVEL_TO_X = 0.1;
    // Extra rain damage per effective level past LAST_GROWING_LEVEL.
    private static final float DAMAGE_PER_LEVEL_PAST_X = 1.0f;
    /**
     * Rise of each rain arrow's spawn point above its landing point; also the height of the damage
     * column and, less one block, of the cloud.
     */
    private static final double SPAWN_HEIGHT = 14.0;
    // Horizontal offset of the fall per block of height: a slope of ~70.7°
    // from horizontal, ~4.9 blocks over the 14-block drop.
    private static final double TILT_FACTOR = 0.35;
    // How far below the impact point we sample for the ground.
    private static final double GROUND_SEARCH_DEPTH = 24.0;
    /**
     * Blocks per tick of a falling rain arrow: the tilted fall of about 14.83 blocks takes
     * round(8.24) = 8 ticks, the same as the straight 14-block drop rounded.
     */
    private static final double DESCENT_SPEED = 1.8;
    // Base damage per rain arrow.
    private static final float RAIN_ARROW_DAMAGE = 5.0f;
    // Short immunity left on rain victims after a hit.
    private static final int REDUCED_IFRAME_TICKS = 5;
    // Telegraph duration before the rain window opens.
    private static final int TELL_TICKS = 40;

    private static final double CLOUD_OVERHANG = 1.5;     // cloud radius past the zone
    /**
     * Full vertical spread of the cloud puffs; a cloud that is just forming uses 40% of it (1.2
     * blocks).
     */
    private static final double CLOUD_THICKNESS = 3.0;
    // Puffs per tick per square block of cloud layer, so the cloud densifies
    // as it grows and brews.
    private static final double CLOUD_SPAWN_RATE_PER_BLOCK = 0.03;
    /**
     * Cap on tickCloud's puffs per tick, whatever the cloud's area.
     */
    private static final int CLOUD_MAX_PUFFS_PER_TICK = 60;
    private static final int CLOUD_FORM_TICKS = 26;        // ticks for the cloud to reach full size
    // Tick after the impact at which the cloud flashes; cloud and ring
    // particles are given it as their darkening tick.
    private static final int SNAP_TICK = 34;
    /**
     * Flash particles spread over the cloud on its flash tick.
     */
    private static final int FLASH_COUNT = 6;

    // Random lightning during the rain at effective level 3+ or in a
    // thunderstorm, with extra bolts in a storm.
    private static final int LIGHTNING_LEVEL_THRESHOLD = 3;
    /**
     * Bolts per rain; a storm raises this to 5.
     */
    private static final int LIGHTNING_COUNT = 3;
    private static final int STORM_LEVEL_BONUS = 1;
    /**
     * Upper clamp on the amplifier when the effective level is derived; the storm bonus can lift
     * the result to 256.
     */
    private static final int MAX_AMPLIFIER = 255;
    // Rain windows further out than this are treated as leftovers and discarded.
    private static final long MAX_RAIN_WINDOW_TICKS = 1200L;
    private static final int STORM_EXTRA_BOLTS = 2;
    // Bolts strike within this fraction of the cloud radius.
    private static final double BOLT_SPREAD = 0.8;
    private static final double BOLT_TOP_INSET = 0.5;  // bolt tops just below the cloud centre
    // Scale of the ring's cloud puffs.
    private static final float RING_PUFF_SCALE = 0.2f;
    /**
     * Upper bound for spawnRingParticles' point count.
     */
    private static final int RING_MAX_POINTS = 200;

    /**
     * One scheduled rain arrow: spawned as a GhostRainArrow at fireAtTick; at landAtTick it leaves
     * landing particles and damages the zone. It carries the zone centre, radius and tilt so the
     * damage step needs nothing else.
     */
    private static class QueuedRainArrow {
        final LivingEntity shooter;
        final ServerLevel level;
        Vec3 spawnPos;
        Vec3 landingPos;
        final Vec3 cloudCenter;
        final double cloudRadius;
        final Vec3 lookFlat;
        final long fireAtTick;
        long landAtTick;
        final float damage;
        /**
         * Set after the spawn so a later tick doesn't spawn the arrow again.
         */
        boolean spawned = false;
        /**
         * Serves as the direct entity of the rain damage source.
         */
        GhostRainArrow spawnedArrow = null;

        QueuedRainArrow(LivingEntity shooter, ServerLevel level, Vec3 spawnPos, Vec3 landingPos,
                        Vec3 cloudCenter, double cloudRadius, Vec3 lookFlat, long fireAtTick,
                        long landAtTick, float damage) {
            this.shooter = shooter;
            this.level = level;
            this.spawnPos = spawnPos;
            this.landingPos = landingPos;
            this.cloudCenter = cloudCenter;
            this.cloudRadius = cloudRadius;
            this.lookFlat = lookFlat;
            this.fireAtTick = fireAtTick;
            this.landAtTick = landAtTick;
            this.damage = damage;
        }
    }

    /**
     * A sound due at fireAtTick; the rain loop and the delayed thunder both use it and differ only
     * in which queue holds them.
     */
    private static class QueuedSound {
        final ServerLevel level;
        final Vec3 pos;
        final long fireAtTick;

        QueuedSound(ServerLevel level, Vec3 pos, long fireAtTick) {
            this.level = level;
            this.pos = pos;
            this.fireAtTick = fireAtTick;
        }
    }

    /**
     * A lightning strike whose bolt top is pos, due at fireAtTick.
     */
    private static class QueuedSpecialEffect {
        final ServerLevel level;
        final Vec3 pos;
        final long fireAtTick;

        QueuedSpecialEffect(ServerLevel level, Vec3 pos, long fireAtTick) {
            this.level = level;
            this.pos = pos;
            this.fireAtTick = fireAtTick;
        }
    }

    // The brewing cloud: grows to full size over CLOUD_FORM_TICKS, then holds
    // until the rain ends.
    private static class ActiveCloud {
        final ServerLevel level;
        final Vec3 center;
        final double radius;
        final long startTick;
        final long lightningTick;
        /**
         * From this tick the cloud drips a particle on every even tick.
         */
        final long rainStartTick;
        /**
         * The cloud is dropped once level time reaches this.
         */
        final long endTick;

        ActiveCloud(ServerLevel level, Vec3 center, double radius, long startTick, long lightningTick,
                    long rainStartTick, long endTick) {
            this.level = level;
            this.center = center;
            this.radius = radius;
            this.startTick = startTick;
            this.lightningTick = lightningTick;
            this.rainStartTick = rainStartTick;
            this.endTick = endTick;
        }
    }

    /**
     * Ground ring marking the zone, redrawn every RING_REFRESH_INTERVAL_TICKS until endTick;
     * darkAtTick is handed to its puffs.
     */
    private static class ActiveRing {
        final ServerLevel level;
        final Vec3 center;
        final double radius;
        final long startTick;
        final long darkAtTick;
        final long endTick;

        ActiveRing(ServerLevel level, Vec3 center, double radius, long startTick, long darkAtTick, long endTick) {
            this.level = level;
            this.center = center;
            this.radius = radius;
            this.startTick = startTick;
            this.darkAtTick = darkAtTick;
            this.endTick = endTick;
        }
    }

    /**
     * Each entry carries its own level, so due times are compared against that level's game time.
     */
    private static final List<QueuedRainArrow> QUEUE = new ArrayList<>();
    private static final List<QueuedSound> SOUND_QUEUE = new ArrayList<>();
    private static final List<QueuedSpecialEffect> SPECIAL_EFFECT_QUEUE = new ArrayList<>();
    private static final List<ActiveRing> RINGS = new ArrayList<>();
    private static final List<ActiveCloud> CLOUDS = new ArrayList<>();
    private static final List<QueuedSound> THUNDER_QUEUE = new ArrayList<>();
    /**
     * The start and end ticks of each shooter's latest rain, keyed by UUID; a new rain overwrites
     * the old window, and a missing entry reads as 0.
     */
    private static final Map<UUID, Long> ACTIVE_RAIN_START = new HashMap<>();
    private static final Map<UUID, Long> ACTIVE_RAIN_UNTIL = new HashMap<>();

    /**
     * Holds one window only: a call for another shooter replaces it, and clientEffectiveCharge
     * limits only the entity with this UUID.
     */
    public static void setClientRainState(UUID shooter, long startTick, long endTick) {
        clientRainShooter = shooter;
        clientRainStartTick = startTick;
        clientRainEndTick = endTick;
    }

    // Charge ticks counted from whichever is later: the start of the draw or
    // the given tick.
    private static int effectiveCharge(LivingEntity entity, int heldTicks, long startTick) {
        long currentTick = entity.m_9236_().m_46467_();
        long drawnAt = currentTick - heldTicks;
        // Example: at tick 1000 with 50 ticks held and start 980, the draw began at 950, so
        // counting from 980 gives 20. With no window (start 0), the draw start wins; a start still
        // ahead gives a negative value, clamped to 0.
        return (int) Math.max(0, currentTick - Math.max(drawnAt, startTick));
    }

    private static boolean stale(long currentTick, long startTick, long endTick) {
        // Only a window whose start or end lies more than 1200 ticks after now is stale; past
        // windows are kept and simply read as finished.
        return startTick - currentTick > MAX_RAIN_WINDOW_TICKS || endTick - currentTick > MAX_RAIN_WINDOW_TICKS;
    }

    /**
     * Returns {start, end} of the shooter's stored window, or {0, 0} when none is stored or it was
     * stale; {0, 0} reads as finished at any non-negative game time.
     */
    private static long[] rainWindow(LivingEntity entity) {
        long currentTick = entity.m_9236_().m_46467_();
        long startTick = ACTIVE_RAIN_START.getOrDefault(entity.m_20148_(), 0L);
        long endTick = ACTIVE_RAIN_UNTIL.getOrDefault(entity.m_20148_(), 0L);
        // Both maps are cleared together so they stay in step.
        if (stale(currentTick, startTick, endTick)) {
            ACTIVE_RAIN_START.remove(entity.m_20148_());
            ACTIVE_RAIN_UNTIL.remove(entity.m_20148_());
            return new long[]{0L, 0L};
        }
        return new long[]{startTick, endTick};
    }

    // Played when an overcharge that had passed the full draw is dropped.
    private static void playDepower(LivingEntity entity) {
        // A local sound at the entity's feet, pitch 0.9, with no distance delay.
        entity.m_9236_().m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 0.9F, false);
    }

    // Client: once the bow is no longer in use, forget the charge and, if it
    // had passed the full draw, stop the overcharge sounds and play the depower.
    public static void checkInterruptedCharge(LivingEntity entity) {
        Integer last = CLIENT_LAST_CHARGE.get(entity.m_20148_());
        // No entry means no draw was tracked; a bow still in use means the draw hasn't ended.
        if (last == null || entity.m_6117_()) {
            return;
        }
        // Removed before the threshold check, so an under-drawn interruption is forgotten too and
        // this runs once per draw.
        CLIENT_LAST_CHARGE.remove(entity.m_20148_());
        if (last < FULL_DRAW_TICKS) {
            return;
        }
        // DistExecutor runs the sound stop only on the client distribution.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> OverchargeClientEvents::stopOverchargeSounds);
        playDepower(entity);
    }

    // Client-side copy of the rain window of the local shooter.
    private static UUID clientRainShooter;
    private static long clientRainStartTick;
    private static long clientRainEndTick;

    /**
     * Also empties the charge map, so the next draw tick starts from 0 and replays the start
     * sound.
     */
    public static void clearClientRainState() {
        clientRainShooter = null;
        clientRainStartTick = 0;
        clientRainEndTick = 0;
        CLIENT_LAST_CHARGE.clear();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Drops every queued entry so none outlives its level; the client-side fields are left
        // alone.
        QUEUE.clear();
        SOUND_QUEUE.clear();
        SPECIAL_EFFECT_QUEUE.clear();
        RINGS.clear();
        CLOUDS.clear();
        THUNDER_QUEUE.clear();
        ACTIVE_RAIN_START.clear();
        ACTIVE_RAIN_UNTIL.clear();
    }

    /**
     * Last charge seen per drawing entity on the client; onBowCharging writes it, and
     * onBowReleased and checkInterruptedCharge remove it.
     */
    private static final Map<UUID, Integer> CLIENT_LAST_CHARGE = new HashMap<>();

    private static int clientEffectiveCharge(LivingEntity entity, int duration) {
        // Any entity other than the tracked shooter gets the raw draw time.
        if (!entity.m_20148_().equals(clientRainShooter)) {
            return duration;
        }
        // A stale window is cleared, which also empties CLIENT_LAST_CHARGE.
        if (stale(entity.m_9236_().m_46467_(), clientRainStartTick, clientRainEndTick)) {
            clearClientRainState();
            return duration;
        }
        // Counts from the rain start, so draw time from before the rain began is ignored.
        int charge = effectiveCharge(entity, duration, clientRainStartTick);
        // While the current rain is still running the charge can't reach the
        // ready threshold.
        if (entity.m_9236_().m_46467_() < clientRainEndTick) {
            // Capped at 39: a 70-tick draw during the rain reads as 39, so the ready sound, the
            // orbit particles and the ready loop stay off until the window ends.
            charge = Math.min(charge, ARROW_RAIN_READY_TICKS - 1);
        }
        return charge;
    }

    /**
     * Client handler run every tick an entity holds a bow; it tracks the charge, picks particles
     * and plays cues when thresholds are crossed.
     */
    @SubscribeEvent
    public static void onBowCharging(LivingEntityUseItemEvent.Tick event) {
        LivingEntity entity = event.getEntity();
        if (!entity.m_9236_().m_5776_()) return;
        if (!(event.getItem().m_41720_() instanceof BowItem)) return;
        if (!entity.m_21023_(ModEffects.ARROW_RAIN.get())) return;
        // Ticks held: the use duration minus the ticks left, e.g. 72000 - 71950 = 50.
        int charge = clientEffectiveCharge(entity, event.getItem().m_41779_() - event.getDuration());
        int wasAt = CLIENT_LAST_CHARGE.getOrDefault(entity.m_20148_(), 0);
        // A lower charge than last tick means a new draw started.
        if (charge < wasAt) {
            wasAt = 0;
        }
        // Stored before the zero check, so even a charge of 0 resets the tracking.
        CLIENT_LAST_CHARGE.put(entity.m_20148_(), charge);
        if (charge <= 0) return;
        MobEffectInstance effect = entity.m_21124_(ModEffects.ARROW_RAIN.get());
        // Clamped to 0..3 so it indexes CHARGE_PARTICLES_PER_TICK and gives at most 4 orbit
        // streams.
        int amplifier = effect != null
            ? Mth.m_14045_(effect.m_19564_(), 0, CHARGE_PARTICLES_PER_TICK.length - 1)
            : 0;
        if (charge >= ARROW_RAIN_READY_TICKS) {
            spawnChargeOrbitParticles(entity, amplifier);
        } else {
            spawnChargeConvergeParticles(entity, amplifier);
        }
        Vec3 tip = bowTip(entity);
        // Amplifier 3 raises the pitch of both charge cues.
        final boolean level4 = amplifier >= 3;
        if (wasAt <= 0) { // the draw just started
            playChargeSound(entity, tip, SoundEvents.f_11736_, level4 ? 1.2f : 0.8f);
        }
        // Plays on the tick the charge crosses 40; after a new draw resets wasAt it can play
        // again.
        if (wasAt < ARROW_RAIN_READY_TICKS && charge >= ARROW_RAIN_READY_TICKS) {
            entity.m_9236_().m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12516_, SoundSource.AMBIENT, 1.0f, 0.5f, false);
        }
        // Repeating ready cue while the charged shot is held.
        if (readyLoopIndex(charge) > readyLoopIndex(wasAt)) {
            playChargeSound(entity, tip, SoundEvents.f_11737_,
                level4 ? 1.6f : 1.2f);
        }
    }

    /**
     * The first ready cue comes 20 ticks after the shot is ready.
     */
    private static final int READY_LOOP_OFFSET_TICKS = 20;
    /**
     * Then one every 40 ticks.
     */
    private static final int READY_LOOP_INTERVAL_TICKS = 40;

    private static int readyLoopIndex(int charge) {
        int start = ARROW_RAIN_READY_TICKS + READY_LOOP_OFFSET_TICKS;
        // Example: charges 59, 60, 99 and 100 give -1, 0, 0 and 1, so cues fire at 60, 100, 140
        // and so on.
        return charge < start ? -1 : (charge - start) / READY_LOOP_INTERVAL_TICKS;
    }

    private static void playChargeSound(LivingEntity entity, Vec3 at, SoundEvent sound, float pitch) {
        entity.m_9236_().m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, 1.0f, pitch, false);
    }

    // Approximate drawn-bow tip: a point ahead in the look direction, nudged
    // sideways to where the bow is held.
    public static Vec3 bowTip(LivingEntity entity) {
        // look is a unit vector, so the tip lies one block ahead of the eyes.
        Vec3 look = entity.m_20154_();
        double side = 0.45;
        // Offset perpendicular to the yaw: at yaw 0 it is 0.45 toward -X and 0 in Z.
        double sideX = -Math.sin(Math.toRadians(entity.m_146908_() + 90.0f)) * side;
        double sideZ = Math.cos(Math.toRadians(entity.m_146908_() + 90.0f)) * side;
        // Y is eye height plus the look's vertical part, lowered by 0.1.
        return new Vec3(entity.m_20185_() + look.f_82479_ + sideX,
                entity.m_20186_() + entity.m_20192_() + look.f_82480_ - 0.1,
                entity.m_20189_() + look.f_82481_ + sideZ);
    }

    // Radius grows x1.5 per level up to LAST_MULTIPLIED_LEVEL, then linearly
    // up to LAST_GROWING_LEVEL.
    private static double zoneRadius(int effectiveLevel) {
        // Example: levels 0 to 4 give round(4.5)/2 = 2.5, 3.5, 5.0, 7.5 and round(22.78)/2 = 11.5.
        if (effectiveLevel <= LAST_MULTIPLIED_LEVEL) {
            // Snap to half-blocks.
            return Math.round(BASE_IMPACT_RADIUS * Math.pow(WIDTH_GROWTH_PER_LEVEL, effectiveLevel) * 2.0) / 2.0;
        }
        // Levels past 9 stop growing, so the radius tops out at 11.5 + 5 = 16.5.
        int l = Math.min(effectiveLevel, LAST_GROWING_LEVEL);
        return zoneRadius(LAST_MULTIPLIED_LEVEL) + (l - LAST_MULTIPLIED_LEVEL) * RADIUS_PER_LEVEL_TO_X;
    }

    // Level 0 is a one-second burst, x1.2 per level, then linear.
    private static int burstTicks(int effectiveLevel) {
        if (effectiveLevel <= LAST_MULTIPLIED_LEVEL) {
            // Example: 20, 24, 29, 35 and 41 ticks for levels 0 to 4; 41.47 rounds down.
            return (int) Math.round(BASE_BURST_DURATION_TICKS * Math.pow(LENGTH_GROWTH_PER_LEVEL, effectiveLevel));
        }
        int l = Math.min(effectiveLevel, LAST_GROWING_LEVEL);
        return burstTicks(LAST_MULTIPLIED_LEVEL)
                + (l - LAST_MULTIPLIED_LEVEL) * BURST_TICKS_PER_LEVEL_TO_X;
    }

    // Past the multiplier cap the count follows the density (arrows per area
    // and burst tick) of LAST_MULTIPLIED_LEVEL, which keeps climbing a little.
    private static int arrowCount(int effectiveLevel) {
        if (effectiveLevel <= LAST_MULTIPLIED_LEVEL) {
            // 20 arrows at level 0 up to 100 at level 4.
            return BASE_ARROW_COUNT + effectiveLevel * ARROWS_PER_LEVEL;
        }
        int l = Math.min(effectiveLevel, LAST_GROWING_LEVEL);
        // About 0.00587 arrows per square block per tick: 100 / (415.48 × 41).
        double referenceDensity = arrowCount(LAST_MULTIPLIED_LEVEL)
                / (zoneArea(LAST_MULTIPLIED_LEVEL) * burstTicks(LAST_MULTIPLIED_LEVEL));
        // Density rises by 10% per level past 4, so level 5 uses 1.1 times the reference.
        double density = referenceDensity * (1.0 + (l - LAST_MULTIPLIED_LEVEL) * DENSITY_GROWTH_PER_LEVEL_TO_X);
        // Example for level 5: 0.006457 × 490.87 × 51 ≈ 161.7, so 162 arrows; every level past 9
        // gets the level 9 count.
        return (int) Math.round(density * zoneArea(l) * burstTicks(l));
    }

    private static double zoneArea(int effectiveLevel) {
        double radius = zoneRadius(effectiveLevel);
        return Math.PI * radius * radius;
    }

    // +1 per effective level past LAST_GROWING_LEVEL.
    private static float rainDamage(int effectiveLevel) {
        // Example: levels up to 9 deal 5, level 11 deals 7.
        return RAIN_ARROW_DAMAGE + Math.max(0, effectiveLevel - LAST_GROWING_LEVEL) * DAMAGE_PER_LEVEL_PAST_X;
    }

    // Converging charge particles per tick, by amplifier.
    private static final float[] CHARGE_PARTICLES_PER_TICK = {0.5f, 1.0f, 1.75f, 2.5f};
    private static final double ORBIT_RADIUS = 0.9;
    /**
     * Radians per entity tick, so a stream circles in about 21 ticks.
     */
    private static final double ORBIT_SPEED = 0.3;
    /**
     * Converge particles start between these two distances from the bow tip.
     */
    private static final double CHARGE_RADIUS_MIN = 0.5;
    private static final double CHARGE_RADIUS_MAX = 0.9;

    /**
     * Client particles that draw in toward the bow tip before the shot is ready; amplifier must be
     * 0..3.
     */
    private static void spawnChargeConvergeParticles(LivingEntity entity, int amplifier) {
        Vec3 tip = bowTip(entity);
        double tipX = tip.f_82479_;
        double tipY = tip.f_82480_;
        double tipZ = tip.f_82481_;
        // Particles spawn on a shell around the bow tip.
        float rate = CHARGE_PARTICLES_PER_TICK[amplifier];
        // Example: amplifier 2 has rate 1.75, so one particle each tick plus a second 75% of the
        // time.
        int count = (int) rate + (entity.m_217043_().m_188501_() < (rate - (int) rate) ? 1 : 0); // fractional rate as a chance of one more
        for (int i = 0; i < count; i++) {
            // Uniform direction on the sphere: uniform height and azimuth.
            double u = entity.m_217043_().m_188500_() * 2 - 1;
            double theta = entity.m_217043_().m_188500_() * Math.PI * 2;
            // Horizontal radius for height u; u uniform in [-1, 1] with a uniform azimuth gives
            // directions uniform over the sphere.
            double s = Math.sqrt(1 - u * u);
            double dist = CHARGE_RADIUS_MIN + entity.m_217043_().m_188500_() * (CHARGE_RADIUS_MAX - CHARGE_RADIUS_MIN);
            double ox = s * Math.cos(theta) * dist;
            double oy = u * dist * 0.7; // flattened vertically
            double oz = s * Math.sin(theta) * dist;
            // The shooter's entity id goes in the first speed slot and 0 in the other two; the
            // orbit streams pass 1 in the second slot instead.
            entity.m_9236_().m_7106_(ModParticles.RAIN_CHARGE.get(),
                tipX + ox, tipY + oy, tipZ + oz, entity.m_19879_(), 0.0, 0.0);
        }
    }

    // Orbiting streams around the player's midsection once charged, one more
    // stream per amplifier.
    private static void spawnChargeOrbitParticles(LivingEntity entity, int amplifier) {
        double x = entity.m_20185_();
        // At 55% of the bounding-box height above the feet.
        double y = entity.m_20186_() + entity.m_20206_() * 0.55;
        double z = entity.m_20189_();
        int streams = 1 + amplifier;
        double t = entity.f_19797_ * ORBIT_SPEED;
        for (int i = 0; i < streams; i++) {
            // Streams spaced evenly: amplifier 3 gives 4 streams 90 degrees apart.
            double angle = t + i * (Math.PI * 2 / streams);
            double wobble = Math.sin(angle * 2 + i) * 0.15; // tiny vertical bobbing
            entity.m_9236_().m_7106_(ModParticles.RAIN_CHARGE.get(),
                x + Math.cos(angle) * ORBIT_RADIUS,
                y + wobble,
                z + Math.sin(angle) * ORBIT_RADIUS,
                entity.m_19879_(), 1.0, 0.0);
        }
    }

    @SubscribeEvent
    public static void onBowReleased(ArrowLooseEvent event) {
        LivingEntity entity = event.getEntity();
        // The client branch only settles sounds and charge tracking, then returns; the server
        // decides the shot.
        if (entity.m_9236_().m_5776_()) {
            // Released past the full draw but before the charged shot was ready.
            Integer last = CLIENT_LAST_CHARGE.remove(entity.m_20148_());
            // Example: a release at 30 ticks plays the depower; one at 15, or at 40 and above,
            // doesn't.
            if (last != null && last >= FULL_DRAW_TICKS && last < ARROW_RAIN_READY_TICKS) {
                playDepower(entity);
            }
            if (entity.m_21023_(ModEffects.ARROW_RAIN.get())) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> OverchargeClientEvents::stopOverchargeSounds);
            }
            return;
        }
        if (!entity.m_21023_(ModEffects.ARROW_RAIN.get())) return;
        long[] window = rainWindow(entity);
        long windowStart = window[0];
        long windowEnd = window[1];
        // A shot is allowed only once the shooter's latest window has ended, or when none is
        // stored.
        boolean hasShot = entity.m_9236_().m_46467_() >= windowEnd;
        // Charge counts from the window's start, so draw time from before the last rain began is
        // ignored.
        boolean chargedReady = effectiveCharge(entity, event.getCharge(), windowStart) >= ARROW_RAIN_READY_TICKS;
        // Always written, so a release that doesn't qualify clears an earlier mark.
        entity.getPersistentData().m_128379_(ARROW_RAIN_PENDING_TAG, hasShot && chargedReady);
    }

    @SubscribeEvent
    public static void onArrowJoin(EntityJoinLevelEvent event) {
        // Server only; the client never wraps arrows.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        // Skip our own rain arrows.
        if (arrow.getPersistentData().m_128471_(EXTRA_TAG)) return;
        if (!(arrow.m_19749_() instanceof LivingEntity shooter)) return;
        if (!shooter.m_21023_(ModEffects.ARROW_RAIN.get())) return;
        // Only a shot marked as charged at release is replaced by a ChargedRainArrow.
        boolean charged = shooter.getPersistentData().m_128471_(ARROW_RAIN_PENDING_TAG);
        // Cleared before the checks below, so the wrapper re-entering this handler finds no mark
        // and returns, and each later arrow needs a new qualifying release.
        shooter.getPersistentData().m_128379_(ARROW_RAIN_PENDING_TAG, false);
        if (!charged || arrow instanceof ChargedRainArrow) return;
        ChargedRainArrow wrapped = new ChargedRainArrow(ModEntities.CHARGED_RAIN_ARROW.get(), arrow.m_9236_());
        // Copies the original's saved data into the wrapper, then sets the owner explicitly.
        wrapped.m_20258_(arrow.m_20240_(new CompoundTag()));
        wrapped.m_5602_(shooter);
        wrapped.getPersistentData().m_128379_(ARROW_RAIN_TAG, true);
        wrapped.getPersistentData().m_128379_(CHARGED_SHOT_TAG, true);
        // Cancelling keeps the original arrow out of the world; the wrapper is added in its place.
        event.setCanceled(true);
        arrow.m_9236_().m_7967_(wrapped);
    }

    @SubscribeEvent
    public static void onChargedShotHit(LivingHurtEvent event) {
        if (event.getAmount() <= 0.0F) return;
        // Only a direct hit counts: the damage's direct entity must be an arrow with the charged
        // tag.
        if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow)) return;
        if (!arrow.getPersistentData().m_128471_(CHARGED_SHOT_TAG)) return;
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;
        Entity shooter = arrow.m_19749_();
        // Applies two mob effects for CHARGED_HIT_EFFECT_TICKS, the first at amplifier 3 and the
        // second at 0, with the arrow's owner as their source.
        target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, CHARGED_HIT_EFFECT_TICKS, 3), shooter);
        target.m_147207_(new MobEffectInstance(MobEffects.f_19610_, CHARGED_HIT_EFFECT_TICKS, 0), shooter);
    }

    /**
     * Server-side start of a rain where a tagged arrow hits: it sizes the zone, stores the window
     * and queues all timed parts.
     */
    @SubscribeEvent
    public static void onArrowImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) return;
        if (!arrow.getPersistentData().m_128471_(ARROW_RAIN_TAG)) return;
        if (!(arrow.m_19749_() instanceof LivingEntity shooter)) return;
        if (!(arrow.m_9236_() instanceof ServerLevel server)) return;

        // Removed before the window check, so an arrow that hits while the shooter's rain is still
        // running is spent without starting anything.
        arrow.getPersistentData().m_128473_(ARROW_RAIN_TAG);
        if (server.m_46467_() < rainWindow(shooter)[1]) return;

        HitResult hit = event.getRayTraceResult();
        Vec3 impactPoint = hit.m_82450_();

        MobEffectInstance rain = shooter.m_21124_(ModEffects.ARROW_RAIN.get());
        // The amplifier clamped to 0..255; with no effect present the level is 0.
        int effectiveLevel = (rain != null
                ? Mth.m_14045_(rain.m_19564_(), 0, MAX_AMPLIFIER)
                : 0);
        // +1 level in a thunderstorm under open sky.
        boolean storm = server.m_46470_()
                && server.m_45527_(BlockPos.m_274561_(impactPoint.f_82479_, impactPoint.f_82480_ + 1.0, impactPoint.f_82481_));
        if (storm) effectiveLevel += STORM_LEVEL_BONUS;
        // Example at level 0: radius 2.5, a 20-tick burst, 20 arrows of 5 damage each.
        double impactRadius = zoneRadius(effectiveLevel);
        int burstDurationTicks = burstTicks(effectiveLevel);
        int arrowCount = arrowCount(effectiveLevel);
        float arrowDamage = rainDamage(effectiveLevel);

        // The zone is centred on the ground directly beneath the impact.
        Vec3 cloudCenter = findGroundBelow(server, impactPoint, GROUND_SEARCH_DEPTH, shooter);
        // Cloud, ring and damage share this radius; the cloud adds CLOUD_OVERHANG.
        double cloudRadius = impactRadius;
        long startTick = server.m_46467_();
        // round(14 / 1.8) = 8 ticks, equal to each arrow's own tilted descent.
        long maxDescentTicks = Math.round(SPAWN_HEIGHT / DESCENT_SPEED);
        long rainStartTick = startTick + TELL_TICKS;
        // Example at level 0: rain starts 40 ticks after the impact and ends at 40 + 20 + 8 = 68,
        // when the last arrow, fired at 60, lands.
        long rainEndTick = startTick + TELL_TICKS + burstDurationTicks + maxDescentTicks;
        ACTIVE_RAIN_START.put(shooter.m_20148_(), rainStartTick);
        ACTIVE_RAIN_UNTIL.put(shooter.m_20148_(), rainEndTick);
        if (shooter instanceof ServerPlayer sp) {
            // Only a player shooter is sent its window.
            ModNetwork.sendTo(sp, new RainStatePacket(shooter.m_20148_(), rainStartTick, rainEndTick));
        }

        Vec3 travelDir = arrow.m_20184_();
        Vec3 lookFlat = new Vec3(travelDir.f_82479_, 0, travelDir.f_82481_);
        // Horizontal part of the arrow's velocity; a near-vertical shot (squared length at most
        // 1e-4) falls back to +Z.
        lookFlat = lookFlat.m_82556_() > 1e-4 ? lookFlat.m_82541_() : new Vec3(0, 0, 1);

        // The cloud sits 4.9 blocks back along the shot and 13 blocks up, above where the tilted
        // arrows start.
        Vec3 cloudTop = cloudCenter.m_82549_(lookFlat.m_82490_(-TILT_FACTOR * SPAWN_HEIGHT)).m_82520_(0, SPAWN_HEIGHT - 1, 0);
        if (effectiveLevel >= LIGHTNING_LEVEL_THRESHOLD || storm) {
            double boltRadius = (cloudRadius + CLOUD_OVERHANG) * BOLT_SPREAD;
            int boltCount = LIGHTNING_COUNT + (storm ? STORM_EXTRA_BOLTS : 0);
            for (int i = 0; i < boltCount; i++) { // (scheduled lightning)
                // Strike ticks are uniform over the burst, both ends included.
                long strikeTick = startTick + TELL_TICKS + shooter.m_217043_().m_188503_(burstDurationTicks + 1);
                double angle = shooter.m_217043_().m_188500_() * Math.PI * 2;
                // sqrt spreads bolts evenly over the disc; at level 0 the disc radius is (2.5 +
                // 1.5) × 0.8 = 3.2 blocks.
                double dist = Math.sqrt(shooter.m_217043_().m_188500_()) * boltRadius;
                Vec3 top = new Vec3(
                    cloudTop.f_82479_ + Math.cos(angle) * dist,
                    cloudTop.f_82480_ - BOLT_TOP_INSET,
                    cloudTop.f_82481_ + Math.sin(angle) * dist);
                SPECIAL_EFFECT_QUEUE.add(new QueuedSpecialEffect(server, top, strikeTick));
            }
        }

        // Same end as the rain window.
        long ringEndTick = startTick + TELL_TICKS + burstDurationTicks + maxDescentTicks;
        RINGS.add(new ActiveRing(server, cloudCenter, cloudRadius, startTick,
            startTick + SNAP_TICK, ringEndTick));

        server.m_6263_(null, impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_,
            SoundEvents.f_11884_, SoundSource.AMBIENT, 4.0f, 0.5f);
        // Impact flourish from the sky above the zone.
        server.m_6263_(null, cloudCenter.f_82479_, cloudCenter.f_82480_ + SPAWN_HEIGHT, cloudCenter.f_82481_,
            SoundEvents.f_215772_, SoundSource.AMBIENT, 2.0f, 0.6f);
        // The thunder waits until the rain starts.
        THUNDER_QUEUE.add(new QueuedSound(server, impactPoint, rainStartTick));
        spawnImpactBolt(server, cloudCenter); // bolt + thunder on the ground below the impact

        // The cloud ends with the rain window.
        CLOUDS.add(new ActiveCloud(server, cloudTop, cloudRadius + CLOUD_OVERHANG,
            startTick, startTick + SNAP_TICK, rainStartTick, rainStartTick + burstDurationTicks + maxDescentTicks));

        for (int i = 0; i < arrowCount; i++) {
            // Fire times spread evenly across the burst.
            long fireDelay = TELL_TICKS + Math.round((double) i * burstDurationTicks / Math.max(1, arrowCount - 1));
            long fireAtTick = startTick + fireDelay;

            // uniform over the disc's area, so arrows don't pile up at the centre.
            double angle = shooter.m_217043_().m_188500_() * Math.PI * 2;
            double dist = Math.sqrt(shooter.m_217043_().m_188500_()) * impactRadius;
            // Offsets are taken around the impact point, then each is dropped to the ground below
            // it.
            Vec3 landingPos = impactPoint.m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            landingPos = findGroundBelow(server, landingPos, GROUND_SEARCH_DEPTH, shooter);

            // The same backward tilt offset as the cloud, but a full 14 blocks up.
            Vec3 spawnPos = landingPos.m_82549_(lookFlat.m_82490_(-TILT_FACTOR * SPAWN_HEIGHT)).m_82520_(0, SPAWN_HEIGHT, 0);
            long descentTicks = Math.round(spawnPos.m_82554_(landingPos) / DESCENT_SPEED);
            long landAtTick = fireAtTick + descentTicks;

            QUEUE.add(new QueuedRainArrow(shooter, server, spawnPos, landingPos,
                cloudCenter, cloudRadius, lookFlat, fireAtTick, landAtTick, arrowDamage));
        }

        // Rain loop sound across the burst, starting when the rain starts.
        long length = burstDurationTicks / RAIN_LOOP_SOUND_INTERVAL_TICKS + 1;
        // Example at level 0: 20 / 3 + 1 = 7 sounds, at 40, 43, ... 58 ticks after the impact.
        for (long i = 0; i < length; i++) {
            SOUND_QUEUE.add(new QueuedSound(server, cloudCenter,
                startTick + TELL_TICKS + i * RAIN_LOOP_SOUND_INTERVAL_TICKS));
        }
    }

    private static final int RAIN_LOOP_SOUND_INTERVAL_TICKS = 3;

    // Ring glow uses the same storm-cloud particle that forms the cloud
    // layer.
    private static final double RING_POINT_SPACING = 0.8;
    /**
     * Lower bound on ring points, so a small ring stays round.
     */
    private static final int RING_MIN_POINTS = 12;
    /**
     * Counted from the impact tick.
     */
    private static final int RING_REFRESH_INTERVAL_TICKS = 30;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;

        if (!QUEUE.isEmpty()) {
            Iterator<QueuedRainArrow> it = QUEUE.iterator();
            while (it.hasNext()) {
                QueuedRainArrow q = it.next();
                LivingEntity shooter = q.shooter;
                // An entry whose shooter is removed or dead is dropped, spawned or not; an arrow
                // already spawned is left as it is.
                if (shooter.m_213877_() || !shooter.m_6084_()) {
                    it.remove();
                    continue;
                }
                long now = q.level.m_46467_();
                // Spawning and landing may both happen on one tick if landAtTick has already
                // passed.
                if (!q.spawned && now >= q.fireAtTick) {
                    q.spawnedArrow = spawnRainArrow(q);
                    q.spawned = true;
                }
                if (now >= q.landAtTick) {
                    spawnLandingParticles(q.level, q.landingPos);
                    damageEntitiesInColumn(q);
                    it.remove();
                }
            }
        }

        if (!SOUND_QUEUE.isEmpty()) {
            Iterator<QueuedSound> it = SOUND_QUEUE.iterator();
            while (it.hasNext()) {
                QueuedSound q = it.next();
                // A due entry plays once and is removed; the rest wait.
                if (q.level.m_46467_() >= q.fireAtTick) {
                    q.level.m_6263_(null, q.pos.f_82479_, q.pos.f_82480_, q.pos.f_82481_,
                        SoundEvents.f_12410_, SoundSource.AMBIENT, 1.0f, 0.5f);
                    it.remove();
                }
            }
        }

        if (!THUNDER_QUEUE.isEmpty()) {
            Iterator<QueuedSound> it = THUNDER_QUEUE.iterator();
            while (it.hasNext()) {
                QueuedSound q = it.next();
                if (q.level.m_46467_() >= q.fireAtTick) {
                    q.level.m_6263_(null, q.pos.f_82479_, q.pos.f_82480_, q.pos.f_82481_,
                        SoundEvents.f_12521_, SoundSource.AMBIENT, 4.0f, 0.8f);
                    it.remove();
                }
            }
        }

        if (!SPECIAL_EFFECT_QUEUE.isEmpty()) {
            Iterator<QueuedSpecialEffect> it = SPECIAL_EFFECT_QUEUE.iterator();
            while (it.hasNext()) {
                QueuedSpecialEffect q = it.next();
                if (q.level.m_46467_() >= q.fireAtTick) {
                    spawnLightningStrike(q.level, q.pos);
                    it.remove();
                }
            }
        }

        if (!CLOUDS.isEmpty()) {
            Iterator<ActiveCloud> it = CLOUDS.iterator();
            while (it.hasNext()) {
                ActiveCloud cloud = it.next();
                // A cloud stops at endTick, the end of the rain window.
                if (cloud.level.m_46467_() >= cloud.endTick) {
                    it.remove();
                    continue;
                }
                tickCloud(cloud);
            }
        }

        if (!RINGS.isEmpty()) {
            Iterator<ActiveRing> it = RINGS.iterator();
            while (it.hasNext()) {
                ActiveRing ring = it.next();
                long now = ring.level.m_46467_();
                if (now >= ring.endTick) { it.remove(); continue; }
                // Equality on the modulo means only ticks an exact multiple of 30 after startTick
                // redraw, so a tick that skips past one misses that refresh.
                if ((now - ring.startTick) % RING_REFRESH_INTERVAL_TICKS == 0) {
                    spawnRingParticles(ring);
                }
            }
        }
    }

    private static void tickCloud(ActiveCloud cloud) {
        ServerLevel server = cloud.level;
        long now = server.m_46467_();
        // Formation progress t runs 0 to 1 over 26 ticks; g eases out, e.g. t = 0.5 gives g =
        // 0.75.
        double t = Math.min(1.0, (now - cloud.startTick) / (double) CLOUD_FORM_TICKS);
        double g = 1.0 - (1.0 - t) * (1.0 - t); // brewing: fills fast, then settles to its size
        double r = cloud.radius * g;
        // Thickness grows from 1.2 to 3.0 blocks as g goes from 0 to 1.
        double thickness = CLOUD_THICKNESS * (0.4 + 0.6 * g);

        // Example: a formed level 0 cloud of radius 4 expects π × 16 × 0.03 ≈ 1.51 puffs, so one
        // plus a second 51% of the time; at t = 0 the rate is halved.
        double expected = Math.min(CLOUD_MAX_PUFFS_PER_TICK, Math.PI * r * r * CLOUD_SPAWN_RATE_PER_BLOCK * (0.5 + 0.5 * t));
        int puffs = (int) expected + (server.f_46441_.m_188500_() < expected - (int) expected ? 1 : 0);
        // While forming, at least one puff goes out even when r is still tiny.
        if (t < 1.0) puffs = Math.max(puffs, 1);
        for (int i = 0; i < puffs; i++) {
            double angle = server.f_46441_.m_188500_() * Math.PI * 2;
            double radius = Math.sqrt(server.f_46441_.m_188500_()) * r;
            // The 0.1 floor keeps r near 0 from dividing by zero.
            double centrality = radius / Math.max(0.1, r);
            double px = cloud.center.f_82479_ + Math.cos(angle) * radius;
            double pz = cloud.center.f_82481_ + Math.sin(angle) * radius;
            // The layer thins towards its edge.
            double py = cloud.center.f_82480_ + (server.f_46441_.m_188500_() - 0.5) * thickness * (1.0 - 0.5 * centrality * centrality);
            // Velocity is a slow swirl drifting inward, dying out as the cloud settles.
            double drift = 0.06 * (1.0 - t);  // tangential swirl
            double inDrift = 0.02 * (1.0 - t);  // inward drift
            // With count 0, the vanilla particle packet takes the three offsets as a velocity
            // scaled by 1.0: a tangential swirl, an inward pull and a slight rise.
            sendFar(server, new StormCloudParticleOptions(cloud.lightningTick, 1.0f), px, py, pz, 0,
                -Math.sin(angle) * drift - Math.cos(angle) * inDrift, 0.004,
                 Math.cos(angle) * drift - Math.sin(angle) * inDrift, 1.0);
        }

        // Equality means the flash only fires if this runs on exactly that tick.
        if (now == cloud.lightningTick) {
            for (int i = 0; i < FLASH_COUNT; i++) {
                double angle = server.f_46441_.m_188500_() * Math.PI * 2;
                double radius = Math.sqrt(server.f_46441_.m_188500_()) * r;
                // Flash particles use the current, possibly still growing, radius r.
                sendFar(server, ParticleTypes.f_123747_,
                    cloud.center.f_82479_ + Math.cos(angle) * radius,
                    cloud.center.f_82480_ + (server.f_46441_.m_188500_() - 0.5) * thickness, cloud.center.f_82481_ + Math.sin(angle) * radius,
                    1, 0.0, 0.0, 0.0, 0.0);
            }
            server.m_6263_(null, cloud.center.f_82479_, cloud.center.f_82480_, cloud.center.f_82481_,
                SoundEvents.f_12090_, SoundSource.AMBIENT, 2.0f, 1.0f);
        }
        // From the rain start, one particle drops from the cloud's underside on every even game
        // tick, over its full radius.
        if (now >= cloud.rainStartTick && now % 2 == 0) {
            double angle = server.f_46441_.m_188500_() * Math.PI * 2;
            double radius = Math.sqrt(server.f_46441_.m_188500_()) * cloud.radius;
            sendFar(server, ParticleTypes.f_175830_,
                cloud.center.f_82479_ + Math.cos(angle) * radius,
                cloud.center.f_82480_ - thickness * 0.5, cloud.center.f_82481_ + Math.sin(angle) * radius,
                1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static GhostRainArrow spawnRainArrow(QueuedRainArrow q) {
        ServerLevel level = q.level;
        LivingEntity shooter = q.shooter;
        GhostRainArrow rainArrow = new GhostRainArrow(level, shooter, q.landingPos);
        rainArrow.m_6034_(q.spawnPos.f_82479_, q.spawnPos.f_82480_, q.spawnPos.f_82481_);
        // This tag makes onArrowJoin skip the arrow.
        rainArrow.getPersistentData().m_128379_(EXTRA_TAG, true);
        level.m_7967_(rainArrow);
        return rainArrow;
    }

    private static void damageEntitiesInColumn(QueuedRainArrow q) {
        ServerLevel level = q.level;
        // This holds the zone centre, not the arrow's landing point, so every landing tests the
        // whole zone.
        Vec3 landingPos = q.cloudCenter;
        double cylinderRadius = q.cloudRadius;
        Vec3 slant = q.lookFlat.m_82490_(-TILT_FACTOR);
        // Top of the column: 14 blocks up, shifted back along the shot by 4.9 to follow the tilted
        // fall.
        Vec3 endPos = landingPos.m_82549_(slant.m_82490_(SPAWN_HEIGHT)).m_82520_(0, SPAWN_HEIGHT, 0);

        double minX = Math.min(landingPos.f_82479_, endPos.f_82479_) - cylinderRadius;
        // The box spans from 1 block below the centre to the column top, widened by the radius
        // around both ends.
        double minY = landingPos.f_82480_ - 1;
        double minZ = Math.min(landingPos.f_82481_, endPos.f_82481_) - cylinderRadius;
        double maxX = Math.max(landingPos.f_82479_, endPos.f_82479_) + cylinderRadius;
        double maxY = endPos.f_82480_;
        double maxZ = Math.max(landingPos.f_82481_, endPos.f_82481_) + cylinderRadius;
        AABB searchBox = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, searchBox,
            e -> e.m_6084_() && !e.m_5833_() && e != q.shooter && !e.m_7307_(q.shooter));

        for (LivingEntity target : entities) {
            // Height into the column, clamped to 0..14; the column's axis shifts 0.35 blocks back
            // per block of height, e.g. 3.5 blocks at h = 10.
            double h = Mth.m_14008_(target.m_20186_() - landingPos.f_82480_, 0, SPAWN_HEIGHT);
            double cx = landingPos.f_82479_ + slant.f_82479_ * h;
            double cz = landingPos.f_82481_ + slant.f_82481_ * h;
            double dx = target.m_20185_() - cx;
            double dz = target.m_20189_() - cz;
            // An entity is hit if its centre lies within the radius plus half its width of the
            // axis at its height.
            double reach = cylinderRadius + target.m_20205_() * 0.5;
            if (dx * dx + dz * dz <= reach * reach) {
                // The 10 matches the REDUCED_IFRAME_TICKS + 10 written below: after a hit, 5
                // entity ticks pass before the next landing can hurt the target.
                if (target.f_19802_ > 10) continue;
                // The source comes from the level's damage sources with the spawned rain arrow and
                // the shooter; a hurt call that reports no damage leaves the immunity unchanged.
                if (!target.m_6469_(level.m_269111_().m_269418_(q.spawnedArrow, q.shooter), q.damage)) continue;
                // The hit sets a full invulnerableTime that would block every
                // arrow inside its window. Leave just a short immunity instead.
                target.f_19802_ = REDUCED_IFRAME_TICKS + 10;
            }
        }
    }

    private static void spawnLandingParticles(ServerLevel level, Vec3 pos) {
        // Samples the block just under the landing point; air gives no particles.
        BlockPos blockPos = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_ - 0.1, pos.f_82481_);
        BlockState blockState = level.m_8055_(blockPos);
        if (blockState.m_60795_()) return;

        BlockParticleOption particleOption = new BlockParticleOption(ParticleTypes.f_123794_, blockState);
        // 12 particles of that block, spread 0.3 by 0.2 by 0.3 around a point 0.1 above the
        // ground.
        sendFar(level, particleOption, pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, 12, 0.3, 0.2, 0.3, 0.05);
    }

    private static void spawnRingParticles(ActiveRing ring) {
        StormCloudParticleOptions particle = new StormCloudParticleOptions(ring.darkAtTick, RING_PUFF_SCALE);
        // Points about 0.8 blocks apart, clamped to 12..200: radius 2.5 gives round(19.6) = 20,
        // and radius 16.5 gives 130.
        int points = Mth.m_14045_((int) Math.round(2 * Math.PI * ring.radius / RING_POINT_SPACING),
            RING_MIN_POINTS, RING_MAX_POINTS);
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            double px = ring.center.f_82479_ + Math.cos(angle) * ring.radius;
            double pz = ring.center.f_82481_ + Math.sin(angle) * ring.radius;
            sendFar(ring.level, particle, px, ring.center.f_82480_ + 0.3, pz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    // Timed lightning strike: a bolt from the given top down to the ground below it.
    private static void spawnLightningStrike(ServerLevel level, Vec3 cloudTop) {
        // Searches 24 + 14 = 38 blocks down; if nothing is hit the top itself comes back, the
        // height is 0 and spawnBolt draws nothing.
        Vec3 ground = findGroundBelow(level, cloudTop, GROUND_SEARCH_DEPTH + SPAWN_HEIGHT, null);
        spawnBolt(level, ground, (float) (cloudTop.f_82480_ - ground.f_82480_));
    }

    // Bolt from the ground up to the first block above it, at most 12.5 blocks.
    private static void spawnImpactBolt(ServerLevel level, Vec3 ground) {
        // Searches at most 12.5 blocks above the ground.
        Vec3 topSearch = ground.m_82520_(0, SPAWN_HEIGHT - 1.5, 0);
        BlockHitResult hit = level.m_45547_(new ClipContext(
            ground.m_82520_(0, 0.5, 0), topSearch, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        // A miss uses the full 12.5; a hit uses the point where the ray met the block.
        double top = hit.m_6662_() == HitResult.Type.MISS
            ? topSearch.f_82480_ : hit.m_82450_().f_82480_;
        spawnBolt(level, ground, (float) (top - ground.f_82480_));
    }

    private static void spawnBolt(ServerLevel level, Vec3 ground, float height) {
        // Bolts under one block tall are skipped along with their flash and sound.
        if (height < 1.0f) return;
        StormBoltEntity bolt = new StormBoltEntity(ModEntities.STORM_BOLT.get(), level);
        bolt.m_6034_(ground.f_82479_, ground.f_82480_, ground.f_82481_);
        // setup gets the height and a random int from the level's random source.
        bolt.setup(height, level.f_46441_.m_188502_());
        level.m_7967_(bolt);

        sendFar(level, ParticleTypes.f_123747_, ground.f_82479_, ground.f_82480_ + 0.5, ground.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        // Sound at the bolt's mid-height, pitch 0.85 to 1.15.
        level.m_6263_(null, ground.f_82479_, ground.f_82480_ + height * 0.5, ground.f_82481_,
            SoundEvents.f_12090_, SoundSource.WEATHER,
            2.0f, 0.85f + level.f_46441_.m_188501_() * 0.3f);
    }

    private static final double PARTICLE_VIEW_DISTANCE = 160.0;

    // Sends the particles to every player within PARTICLE_VIEW_DISTANCE, with
    // long-distance rendering forced.
    private static <T extends ParticleOptions> void sendFar(ServerLevel level, T particle,
                                                            double x, double y, double z, int count,
                                                            double dx, double dy, double dz, double speed) {
        // 160 blocks, compared squared: 25600.
        double rangeSq = PARTICLE_VIEW_DISTANCE * PARTICLE_VIEW_DISTANCE;
        // Only players in this level are checked, and each one in range gets its own send.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20275_(x, y, z) <= rangeSq) {
                level.m_8624_(player, particle, true, x, y, z, count, dx, dy, dz, speed);
            }
        }
    }

    private static Vec3 findGroundBelow(ServerLevel level, Vec3 from, double maxDepth, LivingEntity shooter) {
        // Starts half a block up so a point resting on a surface still finds it.
        Vec3 start = from.m_82520_(0, 0.5, 0);
        Vec3 end = from.m_82520_(0, -maxDepth, 0);
        // Collision shapes only, fluids ignored, so a water surface isn't taken as ground.
        ClipContext ctx = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter);
        BlockHitResult hit = level.m_45547_(ctx);
        // On a miss the input point comes back unchanged.
        if (hit.m_6662_() == HitResult.Type.MISS) return from;
        return hit.m_82450_();
    }
}
