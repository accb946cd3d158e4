// Stand-in for Minecraft's net.minecraft.world.entity.Entity: anything in a level with a position, motion and box.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19811_;
    public boolean f_19812_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    protected boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public abstract Packet<ClientGamePacketListener> m_5654_();

    /** One tick of this entity; the level has already saved the previous position and counted the tick. */
    public void m_8119_() {
    }

    /** Saves the previous position and rotation before a tick. */
    public void setOldPosAndRot() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = m_20205_() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public float m_6080_() {
        return 0.0F;
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public AABB m_20191_() {
        return bb;
    }

    public AABB m_6921_() {
        return bb;
    }

    public float m_20205_() {
        return type.getWidth();
    }

    public float m_20206_() {
        return type.getHeight();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    public Vec3 m_20299_(float partialTick) {
        double px = f_19854_ + (x - f_19854_) * partialTick;
        double py = f_19855_ + (y - f_19855_) * partialTick;
        double pz = f_19856_ + (z - f_19856_) * partialTick;
        return new Vec3(px, py + m_20192_(), pz);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public boolean m_6783_(double distSq) {
        // The size used here is the box's x-extent, with 0 counted as 1, unlike Minecraft, which
        // averages all three sides of the box and also scales the range by the view-distance
        // setting.
        double size = bb.maxX - bb.minX;
        double range = (Double.isNaN(size) || size == 0 ? 1.0D : size) * 64.0D;
        return distSq < range * range;
    }

    public boolean m_142391_() {
        return type.canSerialize();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** Plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.onEntityRemoved(this);
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** Forge's per-entity data, saved inside the entity's tag. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /**
     * Only position, motion, rotation, UUID and Forge data are written before the subclass fields,
     * unlike Minecraft, which also saves fall distance, fire, air, on-ground and more.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(new DoubleTag(x));
        pos.add(new DoubleTag(y));
        pos.add(new DoubleTag(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(new DoubleTag(deltaMovement.f_82479_));
        motion.add(new DoubleTag(deltaMovement.f_82480_));
        motion.add(new DoubleTag(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(new FloatTag(yRot));
        rotation.add(new FloatTag(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        setOldPosAndRot();
        // Motion and position are taken as saved, unlike Minecraft, which zeroes motion parts
        // beyond 10 and clamps the position to the world limits.
        deltaMovement = new Vec3(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        if (rotation.size() == 2) {
            yRot = ((FloatTag) rotation.get(0)).value();
            xRot = ((FloatTag) rotation.get(1)).value();
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    public SynchedEntityData getEntityData() {
        return f_19804_;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
