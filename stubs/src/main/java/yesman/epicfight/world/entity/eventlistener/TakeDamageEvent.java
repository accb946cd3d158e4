// Stand-in for Epic Fight's take-damage event: an attack reached the player, before any damage.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;

public class TakeDamageEvent {
    private final DamageSource source;
    private final boolean parried;

    public TakeDamageEvent(DamageSource source, boolean parried) {
        this.source = source;
        this.parried = parried;
    }

    public DamageSource getDamageSource() {
        return source;
    }

    public boolean isParried() {
        return parried;
    }
}
