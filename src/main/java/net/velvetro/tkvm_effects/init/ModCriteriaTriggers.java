/*
 * Holds one shared instance of each of the mod's two advancement triggers. register() hands both
 * to CriteriaTriggers, and code that fires the triggers uses these same static fields.
 */
package net.velvetro.tkvm_effects.init;

import net.minecraft.advancements.CriteriaTriggers;
import net.velvetro.tkvm_effects.advancement.IronWallAbsorbTrigger;
import net.velvetro.tkvm_effects.advancement.ReflectedFiveHitsTrigger;

public class ModCriteriaTriggers {
    public static final ReflectedFiveHitsTrigger REFLECTED_FIVE_HITS = new ReflectedFiveHitsTrigger();
    public static final IronWallAbsorbTrigger IRON_WALL_ABSORB = new IronWallAbsorbTrigger();

    public static void register() {
        CriteriaTriggers.m_10595_(REFLECTED_FIVE_HITS);
        CriteriaTriggers.m_10595_(IRON_WALL_ABSORB);
    }
}
