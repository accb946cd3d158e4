/*
 * Harmful effect that runs on the server every tick while active. Each tick it sprays one falling
 * particle near the entity's upper body. Every twentieth tick it deals generic damage that grows
 * with the amplifier. Like the other effects here, it re-applies itself with particles hidden.
 */
package net.velvetro.tkvm_effects.effect;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.level.block.Blocks;

public class BleedingEffect extends MobEffect {
    public BleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x990000);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Particles and damage happen only on the server side, so clients never apply the damage
        // themselves.
        if (!entity.m_9236_().m_5776_()) {
            // Visual Block Splatter
            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                BlockParticleOption gravityDrop = new BlockParticleOption(
                        ParticleTypes.f_123814_, Blocks.f_50330_.m_49966_());

                // X and Z are jittered by up to 0.1 either way, since a random float in 0 to 1
                // becomes -0.1 to 0.1. Y sits at 70% of the hitbox height, for example 1.26 blocks
                // up on a 1.8-tall entity.
                serverLevel.m_8767_(gravityDrop,
                        entity.m_20185_() + (entity.m_217043_().m_188501_() * 0.2 - 0.1),
                        entity.m_20186_() + (entity.m_20206_() * 0.7),
                        entity.m_20189_() + (entity.m_217043_().m_188501_() * 0.2 - 0.1),
                        1, 0.0, -0.1, 0.0, 0.05);
            }

            // Damage Pulse
            if (entity.f_19797_ % 20 == 0) {
                float damageBase = 1.0F + amplifier;
                // Using generic damage source
                entity.m_6469_(entity.m_9236_().m_269111_().m_269264_(), damageBase);
            }
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returning true for every duration makes the per-tick method above run on each tick.
        return true;
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributeMap, int amplifier) {
        super.m_6385_(entity, attributeMap, amplifier);
        MobEffectInstance instance = entity.m_21124_(this);
        if (instance != null && instance.m_19572_()) {
            entity.m_7292_(new MobEffectInstance(this, instance.m_19557_(), instance.m_19564_(), false, false, true));
        }
    }
}
