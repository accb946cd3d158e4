/*
 * Runs a short-lived straight beam. fire() normalises the direction, clamps length and tier, and
 * adds the entity to a server level, and these values reach clients through spawn data. Dissolve
 * progress depends only on age and lifetime. Each 0.5-block chunk gets a fixed threshold hashed
 * from the entity id and chunk index. The server only discards the beam when its lifetime ends.
 * The client, each tick, emits motes for every chunk whose threshold lies between the previous and
 * the current dissolve value.
 */
package net.velvetro.tkvm_effects.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.velvetro.tkvm_effects.init.ModEntities;
import net.velvetro.tkvm_effects.particle.TkvmDustOptions;

import org.joml.Vector3f;

/**
 * The Overcharge Beam: a straight beam from this entity's position along
 * {@link #dir()} for {@link #beamLength()} blocks. Over the second half of its
 * life it dissolves in 0.5-block chunks, each with its own deterministic
 * threshold; on the client every chunk that dissolves on a tick sheds a few
 * dust motes scattered around the beam axis.
 */
public class OverchargeBeamEntity extends Entity implements IEntityAdditionalSpawnData {

    /**
     * The fraction of the lifetime that passes before any chunk starts to dissolve.
     */
    public static final float DITHER_START = 0.5f;
    public static final float CHUNK = 0.5f;

    /** Dissolve motes spawned per dissolving chunk, capped per tick so a long
     *  beam can't flood the particle budget. */
    private static final int MOTES_PER_CHUNK = 3;
    /**
     * The cap equals 80 chunks × 3 motes, which a 40-block beam reaches if all its chunks cross in
     * one tick.
     */
    private static final int MAX_MOTES_PER_TICK = 240;
    /** Base outward speed of a dissolve mote. */
    private static final float MOTE_SPEED = 0.6f;
    /** Mote RGB per tier (0-indexed). */
    private static final float[][] MOTE_COLOR = {
            {0.38f, 0.96f, 0.98f}, // cyan
            {0.38f, 0.96f, 0.98f}, // cyan
            {0.38f, 0.96f, 0.98f}, // cyan
            {0.87f, 0.44f, 0.99f}, // violet
    };

    /** Unit direction from the emitter to the beam's end. */
    private Vec3 dir = new Vec3(0, 1, 0);
    /** Beam length in blocks; at least 0.1 when fired. */
    private float beamLength = 1f;
    /** Tier 0..3; drives lifetime and mote colour. */
    private int tier;

    public OverchargeBeamEntity(EntityType<? extends OverchargeBeamEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Fire a beam from {@code origin} along {@code dir}, {@code length} blocks. */
    public static void fire(ServerLevel level, Vec3 origin, Vec3 dir, float length, int tier) {
        OverchargeBeamEntity beam = new OverchargeBeamEntity(ModEntities.OVERCHARGE_BEAM.get(), level);
        beam.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        // A near-zero direction falls back to straight up instead of being normalised.
        beam.dir = dir.m_82556_() > 1.0e-6 ? dir.m_82541_() : new Vec3(0, 1, 0);
        beam.beamLength = Math.max(0.1f, length);
        // Clamping to 0..3 keeps the tier a valid MOTE_COLOR index.
        beam.tier = Math.max(0, Math.min(3, tier));
        level.m_7967_(beam);
    }

    public Vec3 dir() { return dir; }
    public float beamLength() { return beamLength; }
    public int tier() { return tier; }

    /** Lifetime in ticks; the top tier lasts longer. */
    public int lifetime() {
        // Dissolving therefore starts at tick 10, or at tick 12 for tier 3.
        return tier >= 3 ? 24 : 20;
    }

    /**
     * Dissolve progress at the given age: 0 for the first half of the lifetime,
     * then rising linearly to 1 at death.
     */
    public float dissolve(float age) {
        // Example with lifetime 20: age 15 gives d = 0.75 and a dissolve of 0.25 / 0.5 = 0.5, age
        // 20 gives 1, and older ages stay clamped at 1.
        float d = age / lifetime();
        if (d < DITHER_START) {
            return 0f;
        }
        return Math.min(1f, (d - DITHER_START) / (1f - DITHER_START));
    }

    /** Number of chunks along the beam (0.5-block granularity). */
    public int chunkCount() {
        // A length of 2.3 gives ceil(4.6) = 5 chunks, and the minimum length of 0.1 gives 1.
        return Math.max(1, (int) Math.ceil(beamLength / CHUNK));
    }

    /** Stable per-chunk dissolve threshold in [0,1) from this instance's id, so the
     *  pattern is consistent frame-to-frame and differs between beams. */
    public float chunkThreshold(int chunk) {
        // Java int multiplication wraps on overflow, so the mixing is fully determined by the id
        // and the chunk index.
        int h = (this.m_19879_() * 73856093) ^ (chunk * 19349663);
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // Keeping the low 24 bits and dividing by 2^24 maps the result into [0, 1). For example,
        // 0x800000 gives 0.5.
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client returns before the age check, so only the server removes the beam.
        if (m_9236_().m_5776_()) {
            spawnDissolveMotes();
            return;
        }
        if (this.f_19797_ >= lifetime()) {
            m_146870_();
        }
    }

    /**
     * Client-side: every chunk whose threshold is crossed by the dissolve during
     * this tick sheds a few motes flying outward from the beam axis.
     */
    private void spawnDissolveMotes() {
        // Before the dissolve window both values are 0, and the method returns. At tick 0, age −1
        // also gives 0.
        float before = dissolve(this.f_19797_ - 1);
        float now = dissolve(this.f_19797_);
        if (now <= before) {
            return;
        }

        // Basis perpendicular to the beam axis, for scattering motes around it.
        Vec3 ref = Math.abs(dir.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 u = dir.m_82537_(ref).m_82541_();
        // u and v are unit vectors perpendicular to dir and to each other, so cos/sin of an angle
        // in this basis gives a unit radial direction.
        Vec3 v = dir.m_82537_(u).m_82541_();

        float[] c = MOTE_COLOR[Math.max(0, Math.min(MOTE_COLOR.length - 1, tier))];
        TkvmDustOptions mote = new TkvmDustOptions(new Vector3f(c[0], c[1], c[2]), 0.6f);
        int spawned = 0;
        int chunks = chunkCount();

        for (int k = 0; k < chunks; k++) {
            float th = chunkThreshold(k);
            // The interval [before, now) is half-open, so each threshold triggers on only one
            // tick. A threshold of 0 triggers on the first tick after dissolving starts.
            if (th < before || th >= now) {
                continue; // not crossing this tick
            }
            for (int m = 0; m < MOTES_PER_CHUNK; m++) {
                // Each mote sits at a random point within its chunk, clamped to the beam end. For
                // example, length 2.3, chunk 4 and a random value of 0.8 give 2.4, which is
                // clamped to 2.3.
                double s = Math.min(beamLength, (k + this.f_19796_.m_188500_()) * CHUNK);
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                Vec3 radial = u.m_82490_(Math.cos(angle)).m_82549_(v.m_82490_(Math.sin(angle)));
                Vec3 at = m_20182_().m_82549_(dir.m_82490_(s));
                // The outward speed lies between 0.3 and 0.9.
                double speed = MOTE_SPEED * (0.5 + this.f_19796_.m_188500_());
                m_9236_().m_7106_(mote, at.f_82479_, at.f_82480_, at.f_82481_,
                        radial.f_82479_ * speed, radial.f_82480_ * speed, radial.f_82481_ * speed);
                // The count spans all chunks in this tick, and the return exits both loops once
                // the cap is reached.
                if (++spawned >= MAX_MOTES_PER_TICK) {
                    return;
                }
            }
        }
    }

    // Render bounds cover the whole beam.
    @Override
    public AABB m_6921_() {
        Vec3 a = m_20182_();
        Vec3 b = a.m_82549_(dir.m_82490_(beamLength));
        // The box runs from start to end and is widened by 1 on every side.
        return new AABB(a, b).m_82400_(1.0);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared with 256 squared, so it is treated as a squared distance of 256
        // blocks.
        return distance < 256.0 * 256.0;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        // The direction is narrowed to floats and is not re-normalised when read, so values must
        // stay in the same order as readSpawnData.
        buf.writeFloat((float) dir.f_82479_);
        buf.writeFloat((float) dir.f_82480_);
        buf.writeFloat((float) dir.f_82481_);
        buf.writeFloat(beamLength);
        // The tier fits in a byte because fire clamps it to 0..3.
        buf.writeByte(tier);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        dir = new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat());
        beamLength = buf.readFloat();
        tier = buf.readByte();
    }
}
