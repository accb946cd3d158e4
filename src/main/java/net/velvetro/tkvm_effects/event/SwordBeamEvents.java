/*
 * Turns an Epic Fight attack swing into a travelling arc of damaging beads for entities under the
 * sword beam effect. On each server living tick, onLivingTick samples the right-hand weapon tip
 * across the attack window into a per-entity Swing. emit then turns the length swept so far into
 * newly revealed beads on a fixed circular arc ahead of the eyes. Each batch becomes a Wave in a
 * shared list, which onLevelTick advances every level tick until the longest bead runway is used
 * up. All waves of one swing phase share one hit set, so each target is struck at most once per
 * phase.
 */
package net.velvetro.tkvm_effects.event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.particle.SwordBeamParticleOptions;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.types.HumanLikeArmature;
import yesman.epicfight.model.armature.types.ToolHolderArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Sword Beam effect.
 *
 * <p>While the effect is active, the server samples the Epic Fight attack
 * animation of the entity's right-hand weapon and reveals an arc of beads in
 * front of the eyes as the swing progresses. Each newly revealed part of the
 * arc is fired as a wave that travels forward, stops short of walls, and
 * damages living entities its core beads pass through.</p>
 */
@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SwordBeamEvents {

    /**
     * Distance every wave and bead moves per level tick; also used to turn a bead's runway into a
     * particle tick count.
     */
    public static final double WAVE_SPEED = 0.9;

    /**
     * The particle strip length is spacing times this, e.g. 0.08 * 3 = 0.24 for the first tier.
     */
    private static final double STRIP_OVERLAP = 3.0;
    private static final double STRIP_WIDTH = 0.22;
    private static final double STRIP_WIDTH_PER_LINE = 0.06;
    
    private static final boolean DEBUG_BLADE = false;
    private static final boolean DEBUG_EMIT = false;

    /**
     * Intervals per tick across the elapsed animation time: 6 new samples per tick, or 7 on the
     * tick the window opens.
     */
    private static final int SUBSTEPS = 6;
    /**
     * Leading samples used to fix the arc's sideways direction; emit waits for this many unless
     * finishing.
     */
    private static final int ANGLE_SAMPLES = 4;
    /**
     * The arc's midpoint sits this far ahead of the eyes, and the chord ends sit h closer, but
     * never nearer than MIN_CHORD_DISTANCE.
     */
    private static final double ARC_DISTANCE = 1.1;
    private static final double MIN_CHORD_DISTANCE = 0.4;
    /**
     * The sag is this share of the chord, capped by MAX_SAG: a 2.5 chord asks for 0.75 and gets
     * 0.6.
     */
    private static final double ARC_SAG = 0.3;

    private static final double MAX_SAG = 0.6;
    private static final double BLADE_FRACTION = 1.00;
    /**
     * Extra lines of a thick tier sit behind the core line along the aim, at 0.11 and 0.22 for
     * thickness 3.
     */
    private static final double THICKNESS_GAP = 0.11;

    /**
     * A bead counts as in front only if its offset from the eyes has a dot product with the aim
     * strictly above this.
     */
    private static final double FRONT_MIN_DOT = 0.0;

    /**
     * Share of the contact-to-recovery time still treated as part of the swing after the attacking
     * state ends.
     */
    private static final double RECOVERY_TAIL = 0.30;

    private static final double BASE_ARC_LENGTH = 2.5;
    private static final double ARC_GROWTH_PER_LEVEL = 0.60;

    /**
     * Chord length grows linearly with level: 2.5, 4.0, 5.5 and 7.0 for levels 0 to 3.
     */
    private static double arcLength(int level) {
        return BASE_ARC_LENGTH * (1.0 + ARC_GROWTH_PER_LEVEL * level);
    }

    private static final double BASE_RANGE = 16.0;
    private static final double RANGE_PER_LEVEL = 8.0;
    /**
     * The largest travel per bead: 16, 24, 32 and 40 for amplifiers 0 to 3.
     */
    private static double range(int amplifier) {
        return BASE_RANGE + RANGE_PER_LEVEL * amplifier;
    }

    /**
     * Impact particle count is 20 + 10 * thickness, so 30, 30, 40 and 50 across the tiers.
     */
    private static final int IMPACT_PARTICLES_BASE = 20;
    private static final int IMPACT_PARTICLES_PER_LINE = 10;
    private static final double IMPACT_SPEED = 0.12;
    /**
     * A bead stops this far short of the first block it would hit.
     */
    private static final double WALL_MARGIN = 0.25;

    /**
     * Once this many waves are live, emit returns before consuming samples.
     */
    private static final int MAX_WAVES = 150;

    /**
     * Upper clamp for the per-bead tick count given to the particle options.
     */
    private static final int MAX_BEAD_LIFETIME = 90;

    /** @param extend axis units the sword trail's origin is pushed past the blade tip. */
    private record Tier(float damage, double weaponShare, double extend,
                        double spacing, double distance, double maxArc, int thickness) {
    }

    /**
     * Indexed by the effect amplifier, clamped to the last entry, so amplifiers above 3 reuse the
     * fourth tier.
     */
    private static final Tier[] TIERS = {
            new Tier( 6F, 0.50, 0.0, 0.08, range(0), arcLength(0), 1),
            new Tier(10F, 0.75, 0.4, 0.10, range(1), arcLength(1), 1),
            new Tier(15F, 1.00, 0.8, 0.11, range(2), arcLength(2), 2),
            new Tier(22F, 1.50, 1.4, 0.11, range(3), arcLength(3), 3)
    };

    /**
     * One blade sample: the bead point past the tip, the unit blade direction, and a fractional
     * level time inside the tick that produced it.
     */
    private record Sample(Vec3 edge, Vec3 axis, double time) {
    }

    /**
     * Per-entity state for one attack window, reset when a new window, animation or phase starts.
     */
    private static final class Swing {
        AttackAnimation anim;
        AttackAnimation.Phase phase;
        /**
         * Handed by reference to every wave of this phase, so a target hit by one wave is skipped
         * by the rest.
         */
        Set<UUID> hit = new HashSet<>();

        final List<Sample> history = new ArrayList<>();

        /**
         * Runs parallel to history: entry i is the path length of the bead points from sample 0 to
         * sample i.
         */
        final List<Double> cum = new ArrayList<>();
        /**
         * Sideways unit direction along which the arc spreads; null until emit fixes it from the
         * first samples.
         */
        Vec3 lineDir;
        /**
         * Count of history entries already seen by emit; a running emit has nothing new while this
         * equals the history size, a finishing one still reveals the rest of the arc.
         */
        int next;
        
        /**
         * Arc length already turned into beads; emit only adds beads beyond it.
         */
        double revealed;
        /**
         * Level time at which lineDir was fixed; beads revealed later are pushed forward by the
         * distance the wave has flown since then.
         */
        double born;
        boolean sounded;
        /**
         * The aim captured when the window resets, kept fixed so every wave of the swing shares
         * one direction.
         */
        Vec3 dir = Vec3.f_82478_;
        
        /**
         * True while the last tick ended inside the window; abandonSwing flushes the arc only when
         * this is set.
         */
        boolean inWindow;
    }
    /**
     * Keyed by entity UUID; entries are removed when the effect is gone or the entity leaves its
     * level.
     */
    private static final Map<UUID, Swing> STATES = new ConcurrentHashMap<>();
    private static final List<Wave> WAVES = new ArrayList<>();
    /**
     * Set only around the damage call in strike, so other handlers can tell beam damage apart
     * through isBeamDamage.
     */
    private static boolean arcDamage = false;
    public static boolean isBeamDamage() { return arcDamage; }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Only server levels run the swing logic.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        MobEffectInstance effect = entity.m_21124_(ModEffects.SWORD_BEAM.get());
        // Without the effect, any stored swing is dropped at once, with no final emit.
        if (effect == null) {
            if (!STATES.isEmpty()) STATES.remove(entity.m_20148_());
            return;
        }
        if (!SwordBeamSkill.isActive(entity)) return;

        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return;

        AnimationPlayer animationPlayer = patch.getAnimator().getPlayerFor(null);
        // With no attack animation playing, a swing still in its window is flushed as finished.
        if (animationPlayer == null || !(animationPlayer.getAnimation().get() instanceof AttackAnimation attack)) {
            Swing dead = STATES.get(entity.m_20148_());
            if (dead != null) {
                abandonSwing(level, entity, TIERS[Math.min(effect.m_19564_(), TIERS.length - 1)], dead);
            }
            return;
        }

        float curT = animationPlayer.getElapsedTime();
        float prevT = animationPlayer.getPrevElapsedTime();
        EntityState curState = attack.getState(patch, curT);
        EntityState prevState = attack.getState(patch, prevT);
        AttackAnimation.Phase phase = attack.getPhaseByTime(curT);

        // The window is the attacking state plus the recovery tail, tested at both the current and
        // the previous elapsed time.
        boolean activeNow = curState.attacking() || inTail(attack, phase, curT);
        boolean activePrev = prevState.attacking() || inTail(attack, phase, prevT);
        // Catches a swing whose state level jumped past 2 within one tick; the whole swing is then
        // sampled now, from preDelay to the tail end.
        boolean sliceThrough = prevState.getLevel() <= 2 && curState.getLevel() > 2;
        if (!activeNow && !activePrev && !sliceThrough) return;

        Armature armature = patch.getArmature();
        Joint weaponJoint = armature instanceof ToolHolderArmature th ? th.rightToolJoint() : null;
        Joint handJoint = armature instanceof HumanLikeArmature hl ? hl.rightHandJoint() : null;
        AttackAnimation.JointColliderPair pair = null;
        // Only a collider bound to the right tool joint or the right hand joint drives the beam;
        // phases attacking with other joints produce nothing.
        for (AttackAnimation.JointColliderPair candidate : phase.getColliders()) {
            Joint j = candidate.getFirst();
            if (j != null && (j.equals(weaponJoint) || j.equals(handJoint))) {
                pair = candidate;
                break;
            }
        }
        if (pair == null) return;

        Tier tier = TIERS[Math.min(effect.m_19564_(), TIERS.length - 1)];
        Swing st = STATES.computeIfAbsent(entity.m_20148_(), k -> new Swing());

        // A different animation first flushes the old swing; st.anim is still the old value here,
        // so the reset below also runs.
        if (st.anim != attack) abandonSwing(level, entity, tier, st);

        // When the phase changes mid-animation while the old phase's window was open, the rest of
        // the old phase's arc is emitted as finished before the reset discards its samples.
        if (activePrev && st.anim == attack && st.phase != phase
                && st.inWindow) {
            emit(level, entity, tier, st, true);
        }
        // A fresh window, animation or phase clears the samples and the reveal progress, and
        // starts a new hit set, so a new phase can hit the same targets again.
        if (!activePrev || st.anim != attack || st.phase != phase) {
            st.anim = attack;
            st.phase = phase;
            st.hit = new HashSet<>();
            st.history.clear();
            st.cum.clear();
            st.lineDir = null;
            st.next = 0;
            st.revealed = 0.0;
            st.born = 0.0;
            st.sounded = false;
            st.dir = entity.m_20154_().m_82541_();
        }

        // Entering the window this tick starts sampling from preDelay, and leaving it ends at the
        // later of contact and the tail end.
        float from = activePrev ? prevT : phase.preDelay;
        float to = activeNow ? curT : Math.max(phase.contact, tailEnd(attack, phase));
        // Clamps the range so sampling never runs backwards in time.
        if (to < from) to = from;

        Joint joint = pair.getFirst();
        Collider collider = resolveCollider(patch, phase, pair);
        Vec3 local = bladeTipLocal(collider);
        double now = level.m_46467_();
        float span = curT - prevT;

        // Starting at 1 while already active skips t = prevT, which the previous tick's last
        // sub-step sampled.
        for (int s = activePrev ? 1 : 0; s <= SUBSTEPS; s++) {
            float t = from + (to - from) * s / (float) SUBSTEPS;

            // Fraction of the last tick at which this sub-step happened.
            double f = span > 1.0e-6f
                    ? Mth.m_14036_((t - prevT) / span, 0.0F, 1.0F) : 1.0;

            // Example: prevT 0.30, curT 0.36, t 0.33 gives f = 0.5, so the sample is stamped half
            // a tick before now.
            OpenMatrix4f pose = jointToWorld(patch, attack, joint, t);
            Vec3 hilt = toWorld(pose, Vec3.f_82478_);
            Vec3 tip = toWorld(pose, local);
            Vec3 along = tip.m_82546_(hilt);
            // Skips a sample whose hilt and tip nearly coincide, since no blade direction can be
            // taken from it.
            if (along.m_82556_() < 1.0e-4) continue;
            Vec3 bladeDir = along.m_82541_();

            // The bead point is the tip pushed extend further along the blade, e.g. 1.4 past the
            // tip for the fourth tier.
            Vec3 bead = hilt.m_82549_(along.m_82490_(BLADE_FRACTION))
                    .m_82549_(bladeDir.m_82490_(tier.extend()));

            // Adds the straight distance from the previous bead point to the running path length;
            // the first sample starts at 0.
            double acc = st.history.isEmpty() ? 0.0
                    : st.cum.get(st.cum.size() - 1) + st.history.get(st.history.size() - 1).edge.m_82554_(bead);
            st.history.add(new Sample(bead, bladeDir, now - 1.0 + f));
            st.cum.add(acc);
        }

        // Leaving the window finishes the arc, so the full arc is revealed even if the blade swept
        // less.
        emit(level, entity, tier, st, !activeNow);
        st.inWindow = activeNow;
        // SwordBeamSkill is told the swing ended on the tick the window closes.
        if (!activeNow) SwordBeamSkill.onSwingFinished(entity);
    }

    private static float tailEnd(AttackAnimation attack, AttackAnimation.Phase phase) {
        float end = Math.min(phase.recovery, phase.end);
        end = Math.min(end, attack.getTotalTime());
        // Example: contact 0.2 with recovery 0.5 gives 0.2 + 0.3 * 0.3 = 0.29.
        return phase.contact + Math.max(0.0F, end - phase.contact) * (float) RECOVERY_TAIL;
    }

    private static boolean inTail(AttackAnimation attack, AttackAnimation.Phase phase, float t) {
        return t > phase.contact && t <= tailEnd(attack, phase);
    }

    /**
     * Flushes the remaining arc once and clears inWindow, so later calls for the same swing do
     * nothing.
     */
    private static void abandonSwing(ServerLevel level, LivingEntity entity, Tier tier, Swing st) {
        if (!st.inWindow) return;
        st.inWindow = false;
        emit(level, entity, tier, st, true);
        SwordBeamSkill.onSwingFinished(entity);
    }

    private static void emit(ServerLevel level, LivingEntity entity, Tier tier, Swing st, boolean finish) {
        int n = st.history.size();
        if (n == 0 || (st.next >= n && !finish) || WAVES.size() >= MAX_WAVES) return;
        // Samples are marked as consumed before the checks below, so a sample that returns early
        // here is not seen again.
        st.next = n;

        Vec3 dir = st.dir;
        if (dir.m_82556_() < 1.0e-4) return;
        
        if (st.lineDir == null) {
            // While running, lineDir needs ANGLE_SAMPLES samples; a finishing emit settles for
            // what it has.
            if (n < ANGLE_SAMPLES && !finish) {
                debug(entity, "emit: need " + ANGLE_SAMPLES + " samples, have " + n);
                return;
            }
            
            Vec3 dFirst = st.history.get(0).edge;
            Vec3 dRef = st.history.get(Math.min(ANGLE_SAMPLES, n) - 1).edge;
            Vec3 span = dRef.m_82546_(dFirst);
            
            // Keep only the part of the sweep perpendicular to the aim direction.
            span = span.m_82546_(dir.m_82490_(span.m_82526_(dir)));
            
            // A sweep lying along the aim gives no sideways direction; a finishing emit falls back
            // to a Vec3.m_82498_ vector from m_146908_ plus 90, flattened the same way, then to
            // the X axis.
            if (span.m_82556_() < 1.0e-4) {
                if (!finish) return;
                span = Vec3.m_82498_(0.0F, entity.m_146908_() + 90.0F);
                span = span.m_82546_(dir.m_82490_(span.m_82526_(dir)));
                if (span.m_82556_() < 1.0e-4) {
                    span = new Vec3(1.0, 0.0, 0.0);
                }
            }
            st.lineDir = span.m_82541_();
            st.born = level.m_46467_();
        }

        // Circle through a chord of length maxArc that bulges by h toward dir.
        double chord = tier.maxArc();
        // Tier 0: chord 2.5, h 0.6, R = (1.5625 + 0.36) / 1.2 ≈ 1.602, half ≈ 0.895 rad, and arc ≈
        // 2.87.
        double h = Math.min(ARC_SAG * chord, MAX_SAG);
        double R = (chord * chord / 4.0 + h * h) / (2.0 * h);
        double half = Math.atan2(chord / 2.0, R - h);
        double arc = 2.0 * half * R;
        // While the swing runs, the reveal follows the blade's swept path length and is capped at
        // the full arc.
        double target = finish ? arc : Math.min(arc, st.cum.get(n - 1));
        
        if (target <= st.revealed) return;

        Vec3 eye = entity.m_146892_();
        // Since cos(half) * R equals R - h, the chord ends lie in the plane through centre and the
        // arc's midpoint lies h further ahead.
        Vec3 centre = eye.m_82549_(dir.m_82490_(Math.max(MIN_CHORD_DISTANCE, ARC_DISTANCE - h)));
        Vec3 apex = centre.m_82546_(dir.m_82490_(R - h));

        double now = level.m_46467_();
        List<Pt> beads = new ArrayList<>();
        int[] drops = new int[4];
        // Bead i lies i * spacing along the arc; tier 0 with a full arc of 2.87 gives beads 0 to
        // 35.
        int iMin = (int) Math.ceil(st.revealed / tier.spacing());
        int iMax = (int) Math.floor(target / tier.spacing());
        for (int i = iMin; i <= iMax; i++) {
            // The arc distance becomes an angle by dividing by R, measured from the end at -half.
            double a = -half + i * tier.spacing() / R;
            Vec3 pt = apex.m_82549_(dir.m_82490_(Math.cos(a) * R)).m_82549_(st.lineDir.m_82490_(Math.sin(a) * R));
            Vec3 tan = st.lineDir.m_82490_(Math.cos(a)).m_82546_(dir.m_82490_(Math.sin(a))).m_82541_();

            // A bead point with a block between it and the eyes is dropped, together with all its
            // thickness lines.
            if (!clearFromEye(level, entity, eye, pt)) { drops[0]++; continue; }
            for (int j = 0; j < tier.thickness(); j++) {
                Vec3 p = pt.m_82546_(dir.m_82490_(j * THICKNESS_GAP));
                addBead(level, entity, tier, eye, dir, p, tan, st.born, now, j == 0, beads, drops);
            }
        }
        st.revealed = target;

        if (beads.isEmpty()) {
            return;
        }

        // Example: tier 2 with 7 attack damage gives 15 + 7 * 1.0 = 22.
        float damage = (float) (tier.damage() + weaponDamage(entity) * tier.weaponShare());
        // The wave keeps a copy of the beads and shares this swing's hit set.
        WAVES.add(new Wave(level, entity, tier, damage, List.copyOf(beads), dir, st.hit));
        // Only the first wave of a swing plays SoundEvents.f_11862_, at its middle bead, with both
        // float arguments scaled by thickness.
        if (!st.sounded) {
            st.sounded = true;
            Vec3 at = beads.get(beads.size() / 2).pos;
            level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11862_,
                    entity.m_5720_(), 0.5F + 0.1F * tier.thickness(), 1.6F - 0.15F * tier.thickness());
        }
    }

    private static boolean inFront(Vec3 eye, Vec3 dir, Vec3 p) {
        return p.m_82546_(eye).m_82526_(dir) > FRONT_MIN_DOT;
    }

    private static void addBead(ServerLevel level, LivingEntity entity, Tier tier,
                                Vec3 eye, Vec3 dir, Vec3 p, Vec3 tan, double born, double now,
                                boolean core, List<Pt> out, int[] drops) {
        // Bead indices in drops: 1 for behind the eyes, 3 for too little runway; index 0 counts
        // beads cut off from the eyes in emit.
        if (!inFront(eye, dir, p)) { drops[1]++; return; }
        // A bead revealed three ticks after born starts 2.7 ahead, level with the part of the wave
        // fired earlier.
        double flown = WAVE_SPEED * Math.max(0.0, now - born);
        double runway = travelLimit(level, entity, p, dir, tier.distance()) - flown;
        // The runway is what remains of the wall-limited range after that head start; beads with
        // under 1.35 left are dropped.
        if (runway >= 1.35) out.add(new Pt(p.m_82549_(dir.m_82490_(flown)), runway, tan, core));
        else drops[3]++;
    }

    private static void debug(LivingEntity entity, String msg) {
    }

    private static String fmt(Vec3 v) {
        // Formats a vector to two decimals, or "null" for a null vector.
        return v == null ? "null" : String.format("(%.2f %.2f %.2f)", v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /**
     * travel is the distance the bead may still move; core marks the front line, the only one that
     * strikes.
     */
    private record Pt(Vec3 pos, double travel, Vec3 tangent, boolean core) {
    }
    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        STATES.clear();
        WAVES.clear();
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per server level at the end of its tick, and moves only the waves that belong
        // to that level.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Iterating backwards lets finished waves be removed without skipping the next one.
        for (int i = WAVES.size() - 1; i >= 0; i--) {
            Wave wave = WAVES.get(i);
            if (wave.level == level && !wave.tick()) WAVES.remove(i);
        }
    }

    /**
     * A fired part of the arc: spawns its bead particles on the first tick,
     * then advances each tick and strikes entities reached by its core beads.
     */
    private static final class Wave {
        final ServerLevel level;
        final LivingEntity owner;
        final Tier tier;
        final float damage;
        final List<Pt> beads;
        final Vec3 dir;
        final Set<UUID> hit;
        /**
         * Box around the core bead positions at launch; null when the wave has no core beads, so
         * it never strikes.
         */
        final AABB coreBounds;
        /**
         * The longest bead runway; the wave ends once it has travelled further than this.
         */
        final double maxTravel;

        int age;
        double traveled;

        Wave(ServerLevel level, LivingEntity owner, Tier tier, float damage,
             List<Pt> beads, Vec3 dir, Set<UUID> hit) {
            this.level = level;
            this.owner = owner;
            this.tier = tier;
            this.damage = damage;
            this.beads = beads;
            this.dir = dir;
            this.hit = hit;

            double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, z0 = Double.MAX_VALUE;
            double x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE, z1 = -Double.MAX_VALUE;
            double longest = 0.0;
            boolean any = false;
            for (Pt p : beads) {
                longest = Math.max(longest, p.travel());
                if (!p.core()) continue;
                any = true;
                x0 = Math.min(x0, p.pos().f_82479_);
                y0 = Math.min(y0, p.pos().f_82480_);
                z0 = Math.min(z0, p.pos().f_82481_);
                x1 = Math.max(x1, p.pos().f_82479_);
                y1 = Math.max(y1, p.pos().f_82480_);
                z1 = Math.max(z1, p.pos().f_82481_);
            }
            this.maxTravel = longest;
            this.coreBounds = any ? new AABB(x0, y0, z0, x1, y1, z1) : null;
        }

        /** @return false once the wave has travelled its full length */
        boolean tick() {
            // Particles are spawned once, on the first tick, with each bead's own tick count.
            if (age == 0) spawnBeads();
            age++;
            traveled += WAVE_SPEED;
            // A wave travelled past its longest runway is dropped before striking again.
            if (traveled > maxTravel) return false;
            if (coreBounds != null) strikePass(dir.m_82490_(traveled));
            return true;
        }

        private void spawnBeads() {
            final float length = (float) (tier.spacing() * STRIP_OVERLAP);
            // Width grows with thickness, e.g. 0.22 + 0.06 * 2 = 0.34 for thickness 2.
            final float width = (float) (STRIP_WIDTH + STRIP_WIDTH_PER_LINE * tier.thickness());

            for (Pt p : beads) {
                // Whole wave steps within the bead's runway, clamped to 1 to 90: a runway of 16
                // gives 17.
                int gt = Mth.m_14045_((int) Math.floor(p.travel() / WAVE_SPEED), 1, MAX_BEAD_LIFETIME);
                SwordBeamParticleOptions opts = new SwordBeamParticleOptions(dir, p.tangent(), gt, length, width);
                level.m_8767_(opts, p.pos().f_82479_, p.pos().f_82480_, p.pos().f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        private void strikePass(Vec3 offset) {
            double reach = 0.95;
            // A broad query box: the core bounds moved by the distance travelled and grown by
            // reach on every side.
            AABB box = coreBounds.m_82383_(offset).m_82400_(reach);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, box, e -> canStrike(owner, e))) {
                if (hit.contains(target.m_20148_())) continue;
                AABB hb = target.m_20191_().m_82400_(reach);
                for (Pt p : beads) {
                    // A core bead counts only while its own runway exceeds the wave's travel, so
                    // beads stopped by walls no longer hit.
                    if (!p.core() || p.travel() <= traveled) continue;
                    if (hb.m_82390_(p.pos().m_82549_(offset))) {
                        // The target is recorded before strike is called, and the first matching
                        // bead ends the search for that target.
                        hit.add(target.m_20148_());
                        strike(level, owner, target, tier, damage);
                        break;
                    }
                }
            }
        }
    }
    private static double travelLimit(ServerLevel level, LivingEntity owner,
                                      Vec3 from, Vec3 dir, double reach) {
        BlockHitResult hit = level.m_45547_(new ClipContext(
                from, from.m_82549_(dir.m_82490_(reach)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        // With no block within reach, the full reach is allowed; otherwise the distance to the hit
        // point minus WALL_MARGIN, never below 0.
        return hit.m_6662_() == HitResult.Type.MISS
                ? reach : Math.max(0.0, from.m_82554_(hit.m_82450_()) - WALL_MARGIN);
    }

    private static boolean clearFromEye(ServerLevel level, LivingEntity owner, Vec3 eye, Vec3 p) {
        // True when the ray from the eyes to the point meets no block collider; fluids are
        // ignored.
        return level.m_45547_(new ClipContext(eye, p,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner)).m_6662_() == HitResult.Type.MISS;
    }

    private static OpenMatrix4f jointToWorld(
            LivingEntityPatch<?> patch, AttackAnimation attack, Joint joint, float time) {
        LivingEntity e = patch.getOriginal();
        OpenMatrix4f pose = patch.getArmature().getBoundTransformFor(
                attack.getPoseByTime(patch, time, 1.0F), joint);
        // Translation by the entity position with x and z negated, matching the mirroring that
        // toWorld undoes.
        OpenMatrix4f m = OpenMatrix4f.createTranslation(
                (float) -e.m_20185_(), (float) e.m_20186_(), (float) -e.m_20189_());
        m.mulBack(patch.getModelMatrix(1.0F));
        pose.mulFront(m);
        return pose;
    }

    // Model space is mirrored on X and Z relative to world space.
    private static Vec3 toWorld(OpenMatrix4f m, Vec3 local) {
        Vec3 v = OpenMatrix4f.transform(m, local);
        return new Vec3(-v.f_82479_, v.f_82480_, -v.f_82481_);
    }

    private static Collider resolveCollider(LivingEntityPatch<?> patch,
                                            AttackAnimation.Phase phase, AttackAnimation.JointColliderPair pair) {
        Collider c = pair.getSecond();
        // A pair without its own collider uses the patch's collider for the phase's hand.
        return c != null ? c : patch.getColliderMatching(phase.hand);
    }

    private static Vec3 bladeTipLocal(Collider collider) {
        // With no collider, or missing centre or size lists, the blade is taken as one unit along
        // -Z.
        if (collider == null) return new Vec3(0.0, 0.0, -1.0);
        CompoundTag nbt = collider.serialize(new CompoundTag());
        // 6 is the NBT type id of double tags.
        ListTag center = nbt.m_128437_("center", 6);
        ListTag size = nbt.m_128437_("size", 6);
        if (center.size() < 3 || size.size() < 3) return new Vec3(0.0, 0.0, -1.0);
        // The tip lies at the collider's far Z end and never nearer than -0.5: centre z -0.6 with
        // size z 0.5 gives -1.1.
        double tip = Math.min(center.m_128772_(2) - size.m_128772_(2), -0.5);
        return new Vec3(center.m_128772_(0), center.m_128772_(1), tip);
    }

    private static double weaponDamage(LivingEntity entity) {
        // Entities without the attribute add nothing beyond the tier's base damage.
        return entity.m_21204_().m_22171_(Attributes.f_22281_)
                ? entity.m_21133_(Attributes.f_22281_) : 0.0;
    }

    private static boolean canStrike(LivingEntity owner, LivingEntity target) {
        // Rejects the owner, targets failing m_6084_ or passing m_5833_, and targets for which
        // m_7307_(owner) holds.
        if (target == owner || !target.m_6084_() || target.m_5833_()) return false;
        if (target.m_7307_(owner)) return false;
        // Mob owners strike only players; other owners strike any remaining living target.
        return !(owner instanceof Mob) || target instanceof Player;
    }

    private static void strike(ServerLevel level, LivingEntity owner, LivingEntity target,
                               Tier tier, float damage) {
        // Player owners build the source with m_269075_; all other owners use m_269333_.
        DamageSource source = owner instanceof Player p
                ? owner.m_269291_().m_269075_(p)
                : owner.m_269291_().m_269333_(owner);

        // f_19802_ is zeroed for the damage call and then set back to its prior value.
        int saved = target.f_19802_;
        target.f_19802_ = 0;
        arcDamage = true;
        try {
            target.m_6469_(source, damage);
        } finally {
            arcDamage = false;
        }
        target.f_19802_ = saved;

        double x = target.m_20185_(), y = target.m_20186_() + target.m_20206_() * 0.5, z = target.m_20189_();
        level.m_8767_(ParticleTypes.f_123810_, x, y, z,
                IMPACT_PARTICLES_BASE + IMPACT_PARTICLES_PER_LINE * tier.thickness(),
                target.m_20205_() * 0.4, target.m_20206_() * 0.35, target.m_20205_() * 0.4, IMPACT_SPEED);
        level.m_6263_(null, x, y, z, SoundEvents.f_144243_, owner.m_5720_(), 0.7F, 1.4F);
    }
}
