// Stand-in for Epic Fight's animator: runs an entity's current animation, tick by tick.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animator {
    private AnimationPlayer player;

    /** Starts the animation from time 0, replacing any running one. */
    public void playAnimation(StaticAnimation animation) {
        player = new AnimationPlayer(animation);
    }

    /** The player running this animation (any running one for null); null when none runs. */
    public AnimationPlayer getPlayerFor(StaticAnimation animation) {
        return player != null && (animation == null || player.animation == animation) ? player : null;
    }

    /** Advances the running animation; it stops the tick after it reached its total time. */
    public void tick() {
        if (player != null && !player.tick()) player = null;
    }
}
