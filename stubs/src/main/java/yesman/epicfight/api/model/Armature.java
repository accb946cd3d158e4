// Stand-in for Epic Fight's yesman.epicfight.api.model.Armature: a joint hierarchy that places joints in model space.
package yesman.epicfight.api.model;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    /** The joint's model-space transform under the pose: local transforms composed from the root down (bind where the pose has none). */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        OpenMatrix4f local = pose.get(joint.getName());
        if (local == null) local = joint.getLocalTransform();
        return joint.getParent() == null ? local.copy() : getBoundTransformFor(pose, joint.getParent()).mulBack(local);
    }
}
