// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow: the plain (possibly tipped) arrow.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public static final EntityType<Arrow> TYPE = EntityType.Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC)
            .m_20699_(0.5F, 0.5F).m_20712_("minecraft:arrow");

    /** Effects the arrow gives the living entity it hurts (a tipped arrow's). */
    private final List<MobEffectInstance> effects = new ArrayList<>();

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(TYPE, shooter, level);
    }

    /** Takes the potion effects of the arrow item; the stand-in has no tipped arrow item, and a plain arrow clears them. */
    public void m_36878_(ItemStack stack) {
        if (stack.m_41720_() == Items.f_42412_) effects.clear();
    }

    public void addEffect(MobEffectInstance effect) {
        effects.add(effect);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        for (MobEffectInstance e : effects) target.m_7292_(new MobEffectInstance(e.getEffect(), e.m_19557_(), e.m_19564_()));
    }

    @Override
    protected ItemStack m_7941_() {
        return new ItemStack(Items.f_42412_);
    }
}
