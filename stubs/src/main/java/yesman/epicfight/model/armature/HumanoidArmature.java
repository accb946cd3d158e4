// Stand-in for Epic Fight's humanoid armature: root at the feet, right shoulder, hand and tool joints.
package yesman.epicfight.model.armature;

import org.joml.Matrix4f;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.types.HumanLikeArmature;
import yesman.epicfight.model.armature.types.ToolHolderArmature;

/** Model space: +Y up, facing -Z, right side +X. At bind the arm hangs down and the tool points down along it (tool -Z). */
public class HumanoidArmature extends Armature implements HumanLikeArmature, ToolHolderArmature {
    public static final HumanoidArmature INSTANCE = new HumanoidArmature();

    public final Joint root = new Joint("Root", null, new OpenMatrix4f(new Matrix4f()));
    public final Joint armR = new Joint("Arm_R", root, OpenMatrix4f.createTranslation(0.35F, 1.4F, 0.0F));
    public final Joint handR = new Joint("Hand_R", armR, OpenMatrix4f.createTranslation(0.0F, -0.6F, 0.0F));
    public final Joint toolR = new Joint("Tool_R", handR, new OpenMatrix4f(new Matrix4f().rotationX((float) -Math.PI / 2)));

    @Override
    public Joint rightHandJoint() {
        return handR;
    }

    @Override
    public Joint rightToolJoint() {
        return toolR;
    }
}
