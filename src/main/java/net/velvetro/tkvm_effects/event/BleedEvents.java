/*
 * Reacts to a living entity being hurt: if the damage source's m_7639_ value is a LivingEntity
 * whose m_21124_ lookup finds VISCERAL_WOUNDING, the victim gets BLEEDING at that effect's
 * m_19564_ level.
 */
package net.velvetro.tkvm_effects.event;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.init.ModEffects;

/**
 * The handler must stay static to be registered through this annotation.
 */
@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BleedEvents {

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // A null m_7639_ result fails instanceof, so damage with no such source is ignored.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
            MobEffectInstance visceralWounding = attacker.m_21124_(ModEffects.VISCERAL_WOUNDING.get());
            if (visceralWounding != null) {
                LivingEntity victim = event.getEntity();
                int bleedAmplifier = visceralWounding.m_19564_();

                // Only apply if not present or if the new level is higher
                MobEffectInstance existingBleed = victim.m_21124_(ModEffects.BLEEDING.get());
                // With an existing level of 1 and an attacker level of 2, bleeding is replaced; at
                // equal levels it is kept, so its duration is not refreshed.
                if (existingBleed == null || existingBleed.m_19564_() < bleedAmplifier) {
                    // 100 ticks is five seconds.
                    victim.m_7292_(new MobEffectInstance(ModEffects.BLEEDING.get(), 100, bleedAmplifier, false, false, true));
                }
            }
        }
    }
}
