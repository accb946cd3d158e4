// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch: a living entity's combat state.
package yesman.epicfight.world.capabilities.entitypatch;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;

public class LivingEntityPatch<T extends LivingEntity> {
    /** A held weapon: a blade 1 block long along the tool joint's -Z. */
    private static final Collider BLADE = new Collider(new Vec3(0.0, 0.0, -0.5), new Vec3(0.1, 0.1, 0.5));
    private static final Collider FIST = new Collider(new Vec3(0.0, 0.0, -0.1), new Vec3(0.2, 0.2, 0.2));
    /** The basic attack: the right arm held level at the shoulder (1.4 up) swings the tool from 70 degrees right to 70 degrees left of forward between 0.12 s and 0.38 s. */
    public static final AttackAnimation BASIC_SWING = swing(new AttackAnimation.Phase(0.12F, 0.38F, 0.5F, 0.6F,
            InteractionHand.MAIN_HAND, new AttackAnimation.JointColliderPair(HumanoidArmature.INSTANCE.rightToolJoint(), null)));

    /** Weak, so the patch map (weak keys) can still let the entity go. */
    private final WeakReference<T> original;
    private final Animator animator = new Animator();

    public LivingEntityPatch(T original) {
        this.original = new WeakReference<>(original);
    }

    /** That arm motion, split into the given phases. */
    public static AttackAnimation swing(AttackAnimation.Phase... phases) {
        HumanoidArmature a = HumanoidArmature.INSTANCE;
        float[][] keys = {{0.0F, -80.0F}, {0.12F, -70.0F}, {0.38F, 70.0F}, {0.6F, 75.0F}};
        StaticAnimation.Keyframe[] arm = new StaticAnimation.Keyframe[keys.length];
        for (int i = 0; i < keys.length; i++) {
            Quaternionf r = new Quaternionf().rotationY((float) Math.toRadians(keys[i][1])).rotateX((float) Math.PI / 2);
            arm[i] = new StaticAnimation.Keyframe(keys[i][0], new Vector3f(0.35F, 1.4F, 0.0F), r);
        }
        return new AttackAnimation(0.6F, Map.of(a.armR.getName(), arm), phases);
    }

    public T getOriginal() {
        return original.get();
    }

    public Animator getAnimator() {
        return animator;
    }

    public Armature getArmature() {
        return HumanoidArmature.INSTANCE;
    }

    /** Model space turned by the entity's yaw into the world frame mirrored on X and Z. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        float yaw = Mth.m_14189_(partialTicks, getOriginal().f_19859_, getOriginal().m_146908_());
        return new OpenMatrix4f(new Matrix4f().rotationY((float) Math.toRadians(-yaw)));
    }

    /** The collider of what the hand holds: a blade for any item, a fist when empty. */
    public Collider getColliderMatching(InteractionHand hand) {
        return getOriginal().getItemInHand(hand).isEmpty() ? FIST : BLADE;
    }

    /** Host side: starts BASIC_SWING unless a running attack has not reached its recovery time; true when started. */
    public boolean basicAttack() {
        AnimationPlayer p = animator.getPlayerFor(null);
        if (p != null && p.getAnimation().get() instanceof AttackAnimation a
                && p.getElapsedTime() < a.getPhaseByTime(p.getElapsedTime()).recovery) return false;
        animator.playAnimation(BASIC_SWING);
        return true;
    }

    /** Once per entity tick. */
    public void tick() {
        animator.tick();
    }
}
