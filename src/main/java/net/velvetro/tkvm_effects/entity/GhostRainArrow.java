package net.velvetro.tkvm_effects.entity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.velvetro.tkvm_effects.init.ModEntities;

public class GhostRainArrow extends AbstractArrow implements IEntityAdditionalSpawnData {

    private static final double DESCENT_SPEED = 1.8D; // per tick, ~36 blocks/sec
    private static final int MAX_GHOST_TICKS = 200; // ~10 seconds at 20 TPS

    private static final int SINK_DURATION_TICKS = 6;

    // Logical coordinates target
    private Vec3 targetPos;

    // Flight state
    private boolean ghosting = true; // true until we finish the descent
    private int ghostTicks = 0;

    private boolean sinking = false;
    private int sinkTicksRemaining = 0;
    private Vec3 sinkVelocity = Vec3.f_82478_;

    /**
     * Client-side construction from the spawn packet.
     * Must have the (EntityType, Level) signature of the entity type factory.
     */
    public GhostRainArrow(EntityType<? extends GhostRainArrow> type, Level level) {
        super(type, level);
    }

    /**
     * Server-side constructor aimed at a target position.
     */
    public GhostRainArrow(Level level, LivingEntity shooter, Vec3 targetPos) {
        super(ModEntities.GHOST_RAIN_ARROW.get(), shooter, level);
        this.targetPos = targetPos;

        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_36705_ = AbstractArrow.Pickup.DISALLOWED;

        // Aim shaft along a straight line toward the target
        Vec3 initialDir = targetPos.m_82546_(this.m_20182_());
        // A near-zero offset leaves the rotation unchanged instead of normalizing a zero vector.
        if (initialDir.m_82556_() > 1.0e-6) {
            updateRotationFromVector(initialDir.m_82541_());
        }
    }

    @Override
    public void m_8119_() {
        // Sinking into the ground regardless of side
        if (this.sinking) {
            // Keep interpolation coherent
            this.f_19854_ = this.m_20185_();
            this.f_19855_ = this.m_20186_();
            this.f_19856_ = this.m_20189_();

            // Ease-out: big step first, smaller later
            double remainingSteps = sinkTicksRemaining / (double) SINK_DURATION_TICKS;
            // Linear decay: strong at start, small at end
            Vec3 step = sinkVelocity.m_82490_(remainingSteps);

            // Each tick moves sinkVelocity scaled by remaining/6 (6/6, 5/6 … 1/6), so the whole
            // sink covers 21/6 = 3.5 steps, about 6.3 blocks at speed 1.8.
            this.m_6034_(this.m_20185_() + step.f_82479_, this.m_20186_() + step.f_82480_, this.m_20189_() + step.f_82481_);

            // Decrementing after the move makes the last step use 1/6 rather than zero before the
            // entity is discarded.
            sinkTicksRemaining--;
            if (sinkTicksRemaining <= 0) {
                // Remove entity
                this.m_146870_();
            }
            // While sinking, neither the descent nor the base projectile tick runs.
            return;
        }

        // Straight-line descent phase
        if (this.ghosting && this.targetPos != null) {
            // Store last pos for interpolation
            this.f_19854_ = this.m_20185_();
            this.f_19855_ = this.m_20186_();
            this.f_19856_ = this.m_20189_();

            Vec3 current = this.m_20182_();
            Vec3 toTarget = this.targetPos.m_82546_(current);
            double distance = toTarget.m_82553_();

            // Fallback direction if we are already super close
            Vec3 direction = distance > 1.0e-6 ? toTarget.m_82541_() : new Vec3(0.0D, -1.0D, 0.0D);

            // Impact already reached or we are at the surface (within one descent step)
            if (distance <= DESCENT_SPEED) {
                this.ghosting = false;
                this.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);

                // Begin into-ground sink using current downward direction
                this.beginSink(direction.m_82490_(DESCENT_SPEED));
                return;
            }

            // Safety: prevent infinite flight if the target is unreachable for some reason
            this.ghostTicks++;
            // At 1.8 per tick, 200 ticks allow about 360 blocks of travel before the arrow is
            // forced onto the target.
            if (this.ghostTicks > MAX_GHOST_TICKS) {
                this.ghosting = false;
                // The timeout snaps to the target even if it is still far away.
                this.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                this.beginSink(direction.m_82490_(DESCENT_SPEED));
                return;
            }

            Vec3 step = direction.m_82490_(DESCENT_SPEED);
            this.m_6034_(current.f_82479_ + step.f_82479_, current.f_82480_ + step.f_82480_, current.f_82481_ + step.f_82481_);
            this.updateRotationFromVector(step);
        } else {
            // Standard projectile logic once ghosting finished
            super.m_8119_();
        }
    }

    private void beginSink(Vec3 velocity) {
        this.sinking = true;
        this.sinkTicksRemaining = SINK_DURATION_TICKS;
        this.sinkVelocity = velocity;
    }


    private void updateRotationFromVector(Vec3 vel) {
        double horizontal = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Yaw uses atan2(x, z) and pitch uses the vertical angle over horizontal distance, both in
        // degrees.
        this.m_146922_((float) (Math.atan2(vel.f_82479_, vel.f_82481_) * (180.0D / Math.PI)));
        this.m_146926_((float) (Math.atan2(vel.f_82480_, horizontal) * (180.0D / Math.PI)));
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // The x, y, z order must match readSpawnData. Without a target the current position is
        // sent, so the client starts sinking straight down on its first tick.
        buffer.writeDouble(this.targetPos != null ? this.targetPos.f_82479_ : this.m_20185_());
        buffer.writeDouble(this.targetPos != null ? this.targetPos.f_82480_ : this.m_20186_());
        buffer.writeDouble(this.targetPos != null ? this.targetPos.f_82481_ : this.m_20189_());
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        double tx = buffer.readDouble();
        double ty = buffer.readDouble();
        double tz = buffer.readDouble();
        this.targetPos = new Vec3(tx, ty, tz);

        // Client-side flags
        this.ghosting = true;
        this.f_19794_ = true;
        this.m_20242_(true);
    }
}
