// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.AttackAnimation: an animation with timed attack phases.
package yesman.epicfight.api.animation.types;

import java.util.Map;

import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AttackAnimation extends StaticAnimation {
    private final Phase[] phases;

    public AttackAnimation(float totalTime, Map<String, Keyframe[]> tracks, Phase... phases) {
        super(totalTime, tracks);
        this.phases = phases;
    }

    /** The first phase not yet ended at the time, else the last. */
    public Phase getPhaseByTime(float time) {
        for (Phase p : phases) if (time <= p.end) return p;
        return phases[phases.length - 1];
    }

    public EntityState getState(LivingEntityPatch<?> patch, float time) {
        Phase p = getPhaseByTime(time);
        return new EntityState(time < p.preDelay ? 1 : time <= p.contact ? 2 : 3);
    }

    /** Times in seconds from the animation's start: the blow lands from preDelay to contact, another action may start at recovery. */
    public static class Phase {
        public final float preDelay, contact, recovery, end;
        public final InteractionHand hand;
        private final JointColliderPair[] colliders;

        public Phase(float preDelay, float contact, float recovery, float end, InteractionHand hand, JointColliderPair... colliders) {
            this.preDelay = preDelay;
            this.contact = contact;
            this.recovery = recovery;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }

        public JointColliderPair[] getColliders() {
            return colliders;
        }
    }

    /** A joint and the collider it carries; a null collider means the weapon held in the phase's hand. */
    public static class JointColliderPair {
        private final Joint joint;
        private final Collider collider;

        public JointColliderPair(Joint joint, Collider collider) {
            this.joint = joint;
            this.collider = collider;
        }

        public Joint getFirst() {
            return joint;
        }

        public Collider getSecond() {
            return collider;
        }
    }
}
