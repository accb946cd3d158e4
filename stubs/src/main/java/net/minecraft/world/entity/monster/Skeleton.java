// Stand-in for Minecraft's net.minecraft.world.entity.monster.Skeleton: a mob that shoots arrows at its target.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Skeleton extends Mob {
    public static final EntityType<Skeleton> TYPE = EntityType.Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.99F).m_20712_("minecraft:skeleton");

    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    /** Shoots an arrow it owns at the middle of the target at 1.6 a tick, aimed higher by the fall over the flight; returns it. */
    public Arrow performRangedAttack(LivingEntity target) {
        Arrow arrow = new Arrow(m_9236_(), this);
        Vec3 to = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_()).m_82546_(arrow.m_20182_());
        double ticks = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_) / 1.6D;
        arrow.m_6686_(to.f_82479_, to.f_82480_ + 0.025D * ticks * ticks, to.f_82481_, 1.6F, 0.0F);
        m_9236_().m_7967_(arrow);
        return arrow;
    }
}
