// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: a status effect type.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class MobEffect {
    public MobEffect(MobEffectCategory category, int color) {
    }

    /** Runs when the effect is added to an entity or changed on it. */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }

    /** Whether {@link #m_6742_} runs on this tick. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}
