/*
 * A short-lived cosmetic entity that carries a bolt height and a seed from server to client. setup
 * fills both fields, the spawn packet from NetworkHooks carries them through writeSpawnData, and
 * readSpawnData restores them on the client in the same float-then-int order. On the client the
 * tick only triggers the sky flash. On the server it removes the entity once it is LIFETIME ticks
 * old.
 */
package net.velvetro.tkvm_effects.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

/** Short-lived cosmetic storm bolt; its height and seed are sent to the client with the spawn packet. */
public class StormBoltEntity extends Entity implements IEntityAdditionalSpawnData {

    /**
     * Eight ticks. The server check uses >=, so removal happens on the tick f_19797_ reaches 8.
     */
    public static final int LIFETIME = 8;

    private float boltHeight = 8.0f;
    private int seed;

    public StormBoltEntity(EntityType<? extends StormBoltEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    /** Sets the bolt's height and seed before spawning. */
    public void setup(float boltHeight, int seed) {
        // Must run before the entity is added to the level, because writeSpawnData reads these
        // fields when the spawn packet is built.
        this.boltHeight = boltHeight;
        this.seed = seed;
    }

    public float boltHeight() {
        return boltHeight;
    }

    public int seed() {
        return seed;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            // Brief sky flash on the client when the bolt appears
            if (this.f_19797_ == 1) {
                this.m_9236_().m_6580_(2);
            }
            return;
        }
        if (this.f_19797_ >= LIFETIME) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6783_(double pDistance) {
        // The argument is compared against 192 squared, so it is a squared distance: 150 blocks
        // gives 22500, which is under 36864 and passes.
        return pDistance < 192.0 * 192.0;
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
    protected void m_8097_() {}

    /**
     * Neither the height nor the seed is written to or read from the tag.
     */
    @Override
    protected void m_7378_(CompoundTag pCompound) {}

    @Override
    protected void m_7380_(CompoundTag pCompound) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        // The write order must match readSpawnData exactly; swapping them would read the int's
        // bits as a float.
        buf.writeFloat(this.boltHeight);
        buf.writeInt(this.seed);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        this.boltHeight = buf.readFloat();
        this.seed = buf.readInt();
    }
}
