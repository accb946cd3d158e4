/*
 * Defines a beneficial status effect that only normalises its own instances. When the attribute
 * hook finds an ambient instance on the entity, it re-adds the effect with the same duration and
 * amplifier as non-ambient, with particles off and the icon on.
 */
package net.velvetro.tkvm_effects.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * Sword Beam status effect. Like Iron Wall it has no mechanics of its own; an
 * ambient instance is replaced by a non-ambient one without particles.
 */
public class SwordBeamEffect extends MobEffect {

    public SwordBeamEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xC8B6FF);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6385_(entity, attributes, amplifier);
        MobEffectInstance instance = entity.m_21124_(this);
        // The re-added instance is not ambient, so this branch does not fire again for it.
        if (instance != null && instance.m_19572_()) {
            entity.m_7292_(new MobEffectInstance(this, instance.m_19557_(),
                    instance.m_19564_(), false, false, true));
        }
    }
}
