/*
 * Beneficial effect with no tick logic. On application, a version still showing particles is
 * replaced by a same-duration, same-amplifier copy that hides them and keeps the icon visible.
 */
package net.velvetro.tkvm_effects.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class DeflectionEffect extends MobEffect {
    public DeflectionEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x4FA3FF);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(entity, attributeMap, amplifier);
        MobEffectInstance instance = entity.m_21124_(this);
        // The copy has particles hidden, so on any later call this check is false and the swap
        // stops.
        if (instance != null && instance.m_19572_()) {
            entity.m_7292_(new MobEffectInstance(this, instance.m_19557_(), instance.m_19564_(), false, false, true));
        }
    }
}
