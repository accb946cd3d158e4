// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow: the plain (possibly tipped) arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20712_("minecraft:arrow");

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(TYPE, shooter, level);
    }

    /** Takes the potion effects of the arrow item; the stand-in has no potions, so every item leaves none. */
    public void m_36878_(ItemStack stack) {
    }

    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }
}
