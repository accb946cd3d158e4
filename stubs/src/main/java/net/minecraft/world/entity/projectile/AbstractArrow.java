// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow: an arrow in flight or stuck in a block.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractArrow extends Projectile {
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0D;
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** An arrow leaving the shooter's eyes, owned by it. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1D, shooter.m_20189_());
        setOldPosAndRot();
        m_5602_(shooter);
        if (shooter instanceof net.minecraft.world.entity.player.Player) f_36705_ = Pickup.ALLOWED;
    }

    protected abstract ItemStack m_7941_();

    /**
     * Flies one step: the first living box or solid block on the path posts ProjectileImpactEvent; an
     * uncancelled entity hit hurts the entity and removes the arrow, a block hit sticks the arrow there.
     * Drag 0.99 and gravity 0.05 then act on the motion.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (inGround) return;
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = null;
        if (!f_19794_) {
            HitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.m_6662_() != HitResult.Type.MISS) {
                hit = block;
                to = block.m_82450_();
            }
            EntityHitResult entityHit = findHitEntity(from, to);
            if (entityHit != null) hit = entityHit;
        }
        if (hit != null && !m_9236_().m_5776_() && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            if (hit instanceof EntityHitResult entityHit) {
                onHitEntity(entityHit);
            } else {
                m_6034_(hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_);
                m_20256_(Vec3.f_82478_);
                inGround = true;
                onGround = true;
            }
            f_19812_ = true;
        }
        if (m_213877_() || inGround) return;
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        Vec3 next = motion.m_82490_(0.99D);
        if (!isNoGravity() && !f_19794_) next = next.m_82520_(0.0D, -0.05D, 0.0D);
        m_20256_(next);
        faceMotion(motion);
    }

    /** The nearest living entity (not the owner) whose slightly grown box the path crosses. */
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        Entity owner = m_19749_();
        EntityHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        AABB sweep = new AABB(from, to).m_82400_(1.0D);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, sweep, e -> e.m_6084_() && (e != owner || f_19797_ > 5))) {
            Optional<Vec3> at = e.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (at.isPresent() && from.m_82554_(at.get()) < bestDist) {
                bestDist = from.m_82554_(at.get());
                best = new EntityHitResult(e, at.get());
            }
        }
        return best;
    }

    /** Damage is the base damage times the speed, rounded up; a living entity hurt takes the arrow's effects; the arrow goes either way. */
    protected void onHitEntity(EntityHitResult hit) {
        Entity owner = m_19749_();
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0.0D));
        boolean hurt = hit.m_82443_().m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage);
        if (hurt && hit.m_82443_() instanceof LivingEntity living) doPostHurtEffects(living);
        m_146870_();
    }

    /** After the arrow hurt a living entity. */
    protected void doPostHurtEffects(LivingEntity target) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("damage", baseDamage);
        tag.m_128379_("inGround", inGround);
        tag.m_128405_("pickup", f_36705_.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
        inGround = tag.m_128471_("inGround");
        f_36705_ = Pickup.values()[tag.m_128451_("pickup")];
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
