/*
 * Beneficial effect whose only override hides its particles. When added with them visible, it is
 * re-added with the same duration and amplifier, non-ambient and icon shown.
 */
package net.velvetro.tkvm_effects.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class OverchargeEffect extends MobEffect {
    public OverchargeEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFAC2F);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(entity, attributeMap, amplifier);
        MobEffectInstance instance = entity.m_21124_(this);

        // Re-apply the effect with its particles hidden
        if (instance != null && instance.m_19572_()) {
            entity.m_7292_(new MobEffectInstance(this, instance.m_19557_(), instance.m_19564_(), false, false, true));
        }
    }
}
