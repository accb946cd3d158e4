/*
 * Declares the mod's mob effects in a deferred register under the tkvm_effects namespace, each
 * built by its effect class's constructor. register() must attach the register to the mod event
 * bus before any field's get() can be resolved, as SwordBeamSkill does for SWORD_BEAM on every
 * right-click and tick.
 */
package net.velvetro.tkvm_effects.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.velvetro.tkvm_effects.effect.ArrowRainEffect;
import net.velvetro.tkvm_effects.effect.BleedingEffect;
import net.velvetro.tkvm_effects.effect.DeflectionEffect;
import net.velvetro.tkvm_effects.effect.HomingEffect;
import net.velvetro.tkvm_effects.effect.IronWallEffect;
import net.velvetro.tkvm_effects.effect.OverchargeEffect;
import net.velvetro.tkvm_effects.effect.RiposteEffect;
import net.velvetro.tkvm_effects.effect.SwordBeamEffect;
import net.velvetro.tkvm_effects.effect.VisceralWoundingEffect;
import net.velvetro.tkvm_effects.effect.VolleyShotEffect;

public class ModEffects {
    /**
     * Registry ids take the form tkvm_effects:<name>, for example tkvm_effects:sword_beam.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tkvm_effects");

    /**
     * Each supplier runs only when the register fires, so every effect instance is created once,
     * during registration.
     */
    public static final RegistryObject<MobEffect> BLEEDING = MOB_EFFECTS.register("bleeding", BleedingEffect::new);
    public static final RegistryObject<MobEffect> VISCERAL_WOUNDING = MOB_EFFECTS.register("visceral_wounding", VisceralWoundingEffect::new);
    public static final RegistryObject<MobEffect> VOLLEY_SHOT = MOB_EFFECTS.register("volley_shot", VolleyShotEffect::new);
    public static final RegistryObject<MobEffect> OVERCHARGE = MOB_EFFECTS.register("overcharge", OverchargeEffect::new);
    public static final RegistryObject<MobEffect> HOMING = MOB_EFFECTS.register("homing", HomingEffect::new);
    public static final RegistryObject<MobEffect> RIPOSTE = MOB_EFFECTS.register("riposte", RiposteEffect::new);
    public static final RegistryObject<MobEffect> DEFLECTION = MOB_EFFECTS.register("deflection", DeflectionEffect::new);
    public static final RegistryObject<MobEffect> IRON_WALL = MOB_EFFECTS.register("iron_wall", IronWallEffect::new);
    public static final RegistryObject<MobEffect> ARROW_RAIN = MOB_EFFECTS.register("arrow_rain", ArrowRainEffect::new);
    /**
     * The skill code checks for this effect on every tick outside cooldown and drops any charge or
     * active window once the effect is gone.
     */
    public static final RegistryObject<MobEffect> SWORD_BEAM = MOB_EFFECTS.register("sword_beam", SwordBeamEffect::new);

    /**
     * Must be called once with the mod bus; calling get() on a field before registration has
     * happened fails.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
