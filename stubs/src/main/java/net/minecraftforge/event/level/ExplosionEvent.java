// Stand-in for Forge's net.minecraftforge.event.level.ExplosionEvent: posted around an explosion; a cancelled Start does nothing.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Explosion;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Explosion explosion;

    /**
     * Holds no level, unlike Forge's ExplosionEvent, which also carries one.
     */
    public ExplosionEvent(Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Explosion explosion) {
            super(explosion);
        }
    }
}
