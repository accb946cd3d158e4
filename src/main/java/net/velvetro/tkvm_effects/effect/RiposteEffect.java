/*
 * Beneficial effect with no per-tick work. On application, a particle-showing instance is replaced
 * by one with equal duration and amplifier, particles hidden, icon shown and ambient set.
 */
package net.velvetro.tkvm_effects.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class RiposteEffect extends MobEffect {
    public RiposteEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x708090);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(entity, attributeMap, amplifier);

        // Re-apply the effect as ambient with its particles hidden
        MobEffectInstance instance = entity.m_21124_(this);
        // The hidden-particle copy fails this check, so re-adding happens at most once. Unlike the
        // other effects, it is flagged ambient.
        if (instance != null && instance.m_19572_()) {
            entity.m_7292_(new MobEffectInstance(this, instance.m_19557_(), instance.m_19564_(), true, false, true));
        }
    }
}
