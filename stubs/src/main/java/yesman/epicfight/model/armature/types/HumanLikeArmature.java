// Stand-in for Epic Fight's yesman.epicfight.model.armature.types.HumanLikeArmature: an armature with human limbs.
package yesman.epicfight.model.armature.types;

import yesman.epicfight.api.animation.Joint;

public interface HumanLikeArmature {
    Joint rightHandJoint();
}
