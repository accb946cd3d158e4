/*
 * Runs a shield entity that each tick moves to a point DISTANCE blocks ahead of its owner's
 * facing. Static entry points spawn it on the server in one of three modes. For charge mode, the
 * CHARGING map keyed by owner UUID lets completeCharge and cancelCharge find the shield and write
 * the completion or cancel age into two synced integers. lifetime() reads those integers to decide
 * when the server discards the entity. Fields fixed at spawn reach clients through the spawn-data
 * methods, while later changes travel only through the synced integers. The tick plays the clang
 * once and the break effects at tick 2.
 */
package net.velvetro.tkvm_effects.entity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.velvetro.tkvm_effects.init.ModEntities;

/**
 * The Iron Wall shield: a visual entity that stays in front of its owner.
 * {@link #MODE_READY} and {@link #MODE_BREAK} play fixed animations;
 * {@link #MODE_CHARGE} runs until its complete or cancel tick (synced through
 * entity data) is set, or until a safety timeout. The server plays the clang
 * and break sounds and particles and despawns the entity when its lifetime ends.
 */
public class IronWallShieldEntity extends Entity implements IEntityAdditionalSpawnData {

    public static final int MODE_READY = 0;
    public static final int MODE_BREAK = 1;
    public static final int MODE_CHARGE = 2;

    /**
     * A cancelled charge shield lives this many ticks past its cancel age.
     */
    public static final int CANCEL_TICKS = 5;
    /** Extra ticks a charge shield lives past its charge time if never completed or cancelled. */
    private static final int CHARGE_SAFETY_TICKS = 40;
    /**
     * Both synced values start at -1, meaning "not set". When set, each holds the shield's age in
     * ticks at that moment.
     */
    private static final EntityDataAccessor<Integer> COMPLETE_AT =
            SynchedEntityData.m_135353_(IronWallShieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> CANCEL_AT =
            SynchedEntityData.m_135353_(IronWallShieldEntity.class, EntityDataSerializers.f_135028_);

    /** At most one live charge shield per caster (a new charge supersedes). */
    private static final Map<UUID, IronWallShieldEntity> CHARGING = new ConcurrentHashMap<>();

    /**
     * These constants fix the READY lifetime at 6 + 6 + 10 = 22 ticks and the BREAK lifetime at 2
     * + 16 = 18 ticks.
     */
    public static final int SLIDE_TICKS = 6;
    public static final int HOLD_TICKS = 6;
    public static final int FADE_TICKS = 10;
    public static final int BREAK_HOLD_TICKS = 2;
    public static final int BREAK_TICKS = 16;

    /** Blocks in front of the owner. */
    public static final double DISTANCE = 1.1D;
    /** Height of the seam where sounds and particles are placed. */
    private static final double SEAM_HEIGHT = 0.8D;

    /**
     * The server sets these fields in spawn, and the client gets them from readSpawnData. They are
     * never written to or read from the save tag.
     */
    private int mode;
    private float facing;
    private long startTick;
    private int chargeTicks;
    private float startProgress;
    /**
     * This is the owner's numeric entity id, resolved lazily by owner(). The value 0 is treated as
     * "no owner".
     */
    private int ownerId;
    /**
     * A server-side guard that keeps the clang to one play. It is neither synced nor saved.
     */
    private boolean clanged;
    @Nullable
    private LivingEntity owner;

    public IronWallShieldEntity(EntityType<? extends IronWallShieldEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    /** Show the shield sliding into place. */
    public static void playReady(LivingEntity owner) {
        spawn(owner, MODE_READY, 0, 0f);
    }

    /** Show the shield breaking. */
    public static void playBreak(LivingEntity owner) {
        spawn(owner, MODE_BREAK, 0, 0f);
    }

    /** Start a charge shield, cancelling any charge already running for this owner. */
    public static void startCharge(LivingEntity owner, float startProgress, int chargeTicks) {
        // Cancelling first gives any earlier charge a cancel age and drops it from the map before
        // the new shield is stored. If spawn returns null, the old charge is still cancelled and
        // nothing new is stored.
        cancelCharge(owner);
        IronWallShieldEntity shield = spawn(owner, MODE_CHARGE, chargeTicks, startProgress);
        if (shield != null) {
            CHARGING.put(owner.m_20148_(), shield);
        }
    }

    /** Marks the owner's running charge as complete at its current age. */
    public static boolean completeCharge(LivingEntity owner) {
        // Removing before checking means a second call for the same charge returns false. It also
        // returns false when no charge exists or the shield is already removed.
        IronWallShieldEntity shield = CHARGING.remove(owner.m_20148_());
        if (shield == null || shield.m_213877_()) {
            return false;
        }
        // Recording the age here sets the lifetime to that age + 16. For example, completing at
        // age 30 discards the shield at age 46.
        shield.f_19804_.m_135381_(COMPLETE_AT, shield.age());
        return true;
    }

    /** Marks the owner's running charge as cancelled, unless it already ended. */
    public static void cancelCharge(LivingEntity owner) {
        IronWallShieldEntity shield = CHARGING.remove(owner.m_20148_());
        // Sets a cancel age only while neither age is set, so a resolved shield keeps its existing
        // end.
        if (shield != null && !shield.m_213877_()
                && shield.completeAt() < 0 && shield.cancelAt() < 0) {
            shield.f_19804_.m_135381_(CANCEL_AT, shield.age());
        }
    }

    @Nullable
    private static IronWallShieldEntity spawn(LivingEntity owner, int mode,
                                              int chargeTicks, float startProgress) {
        // On a client level nothing is spawned and callers get null.
        if (!(owner.m_9236_() instanceof ServerLevel server)) {
            return null;
        }
        IronWallShieldEntity shield = new IronWallShieldEntity(ModEntities.IRON_WALL_SHIELD.get(), server);
        shield.mode = mode;
        shield.chargeTicks = chargeTicks;
        shield.startProgress = startProgress;
        shield.owner = owner;
        shield.ownerId = owner.m_19879_();
        // The start is stored as level game time, which age() subtracts from the current game
        // time.
        shield.startTick = server.m_46467_();
        // Positioning before the entity is added means the shield first appears already in front
        // of the owner.
        shield.followOwner();
        server.m_7967_(shield);
        return shield;
    }

    /** Ticks since spawn, by level game time. */
    private int age() {
        return (int) (m_9236_().m_46467_() - startTick);
    }

    public long startTick() {
        return startTick;
    }

    public int chargeTicks() {
        return chargeTicks;
    }

    public float startProgress() {
        return startProgress;
    }

    public int completeAt() {
        return f_19804_.m_135370_(COMPLETE_AT);
    }

    public int cancelAt() {
        return f_19804_.m_135370_(CANCEL_AT);
    }

    @Nullable
    public LivingEntity owner() {
        // On clients, owner is null after spawn data arrives, so the id is looked up here. If the
        // lookup fails, it stays null and is retried on the next call.
        if (owner == null && ownerId != 0 && m_9236_().m_6815_(ownerId) instanceof LivingEntity living) {
            owner = living;
        }
        return owner;
    }

    private void followOwner() {
        LivingEntity o = owner();
        // If the owner is missing or removed, the shield keeps its last position and facing.
        if (o == null || o.m_213877_()) {
            return;
        }
        facing = o.m_6080_();
        double rad = Math.toRadians(facing);
        // The offset is x − sin(facing) × 1.1 and z + cos(facing) × 1.1. Facing 0 puts the shield
        // at z + 1.1, and facing 90 puts it at x − 1.1.
        m_6034_(o.m_20185_() - Math.sin(rad) * DISTANCE,
                o.m_20186_(),
                o.m_20189_() + Math.cos(rad) * DISTANCE);
    }

    public int mode() {
        return mode;
    }

    public float facing() {
        return facing;
    }

    /** Lifetime in ticks: for a charge it depends on whether and when it was
     *  completed or cancelled; READY and BREAK have fixed lengths. */
    public int lifetime() {
        // With chargeTicks 40, a charge that never resolves lasts 80 ticks. One completed at age
        // 25 lasts 41, and one cancelled at age 12 lasts 17.
        if (mode == MODE_CHARGE) {
            if (completeAt() >= 0) {
                return completeAt() + SLIDE_TICKS + FADE_TICKS;
            }
            if (cancelAt() >= 0) {
                return cancelAt() + CANCEL_TICKS;
            }
            return chargeTicks + CHARGE_SAFETY_TICKS;
        }
        return mode == MODE_READY ? SLIDE_TICKS + HOLD_TICKS + FADE_TICKS : BREAK_HOLD_TICKS + BREAK_TICKS;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Following runs before the server check, so clients move the shield as well.
        followOwner();
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }

        // The clang plays once: at the end of the slide for READY, at completion for CHARGE.
        double seamY = m_20186_() + SEAM_HEIGHT;
        // For CHARGE, clangAt stays -1 until completion, so the clangAt >= 0 test holds the sound
        // back. READY instead compares its own tick counter against SLIDE_TICKS.
        int clangAt = mode == MODE_CHARGE ? completeAt() : SLIDE_TICKS;
        // The same value drives the despawn check. CHARGE measures game-time age, while READY and
        // BREAK use the entity's tick counter.
        int now = mode == MODE_CHARGE ? age() : this.f_19797_;
        if ((mode == MODE_READY || mode == MODE_CHARGE) && clangAt >= 0 && now >= clangAt
                && !clanged) {
            clanged = true;
            server.m_6263_(null, m_20185_(), seamY, m_20189_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.7f, 1.5f);
            server.m_6263_(null, m_20185_(), seamY, m_20189_(),
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.8f);
            server.m_8767_(ParticleTypes.f_175830_, m_20185_(), seamY, m_20189_(),
                    10, 0.05D, 0.6D, 0.05D, 0.1D);
        }
        // The break sound and block particles fire only on the counter's value 2.
        if (mode == MODE_BREAK && this.f_19797_ == 2) {
            server.m_6263_(null, m_20185_(), seamY, m_20189_(),
                    SoundEvents.f_12347_, SoundSource.PLAYERS, 1.0f, 0.8f);
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50075_.m_49966_()),
                    m_20185_(), seamY, m_20189_(), 30, 0.4D, 0.6D, 0.4D, 0.15D);
        }

        // The shield is discarded only here, after the client return, so only the server ends it.
        if (now >= lifetime()) {
            m_146870_();
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        super.m_142687_(reason);
        // Removing by value clears the map entry no matter how the entity was removed, so
        // completeCharge cannot find a dead shield later.
        CHARGING.values().remove(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared with 96 squared (9216), so it is treated as a squared distance
        // of 96 blocks.
        return distance < 96.0D * 96.0D;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_8097_() {
        // These -1 defaults are what lifetime() and cancelCharge test as "unset".
        f_19804_.m_135372_(COMPLETE_AT, -1);
        f_19804_.m_135372_(CANCEL_AT, -1);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        // Values must be written in exactly the order readSpawnData reads them. mode fits in a
        // byte because it is only 0 to 2.
        buf.writeByte(mode);
        buf.writeFloat(facing);
        buf.m_130130_(ownerId);
        buf.writeLong(startTick);
        buf.m_130130_(chargeTicks);
        buf.writeFloat(startProgress);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        mode = buf.readByte();
        facing = buf.readFloat();
        ownerId = buf.m_130242_();
        startTick = buf.readLong();
        chargeTicks = buf.m_130242_();
        startProgress = buf.readFloat();
    }
}
