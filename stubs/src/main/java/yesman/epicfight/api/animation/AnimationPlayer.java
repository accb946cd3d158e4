// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationPlayer: plays one animation, tracking its elapsed time.
package yesman.epicfight.api.animation;

import java.util.function.Supplier;

import yesman.epicfight.api.animation.types.StaticAnimation;

public class AnimationPlayer {
    final StaticAnimation animation;
    private float elapsed, prevElapsed;

    AnimationPlayer(StaticAnimation animation) {
        this.animation = animation;
    }

    public Supplier<StaticAnimation> getAnimation() {
        return () -> animation;
    }

    public float getElapsedTime() {
        return elapsed;
    }

    public float getPrevElapsedTime() {
        return prevElapsed;
    }

    /** One game tick: 1/20 s more, up to the total time; false once the end was already reached. */
    boolean tick() {
        prevElapsed = elapsed;
        if (elapsed >= animation.getTotalTime()) return false;
        elapsed = Math.min(elapsed + 0.05F, animation.getTotalTime());
        return true;
    }
}
