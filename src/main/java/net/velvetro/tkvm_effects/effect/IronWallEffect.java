/*
 * Defines a beneficial status effect with no gameplay mechanics. Whenever its attribute hook runs,
 * it looks up the entity's current instance of this effect. If that instance is ambient, it
 * re-adds the effect with the same duration and amplifier, with the ambient and particle flags
 * false and the icon flag true.
 */
package net.velvetro.tkvm_effects.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * Iron Wall status effect. It has no mechanics of its own; an ambient instance
 * is replaced by a non-ambient one without particles.
 */
public class IronWallEffect extends MobEffect {

    public IronWallEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x808080);
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6385_(entity, attributes, amplifier);
        MobEffectInstance instance = entity.m_21124_(this);
        // Re-apply an ambient instance as non-ambient, hidden particles, icon shown.
        if (instance != null && instance.m_19572_()) {
            // The replacement is non-ambient, so the check fails on later calls and the swap
            // happens only once per ambient application.
            entity.m_7292_(new MobEffectInstance(this, instance.m_19557_(),
                    instance.m_19564_(), false, false, true));
        }
    }
}
