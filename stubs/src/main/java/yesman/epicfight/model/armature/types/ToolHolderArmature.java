// Stand-in for Epic Fight's yesman.epicfight.model.armature.types.ToolHolderArmature: an armature with a tool joint.
package yesman.epicfight.model.armature.types;

import yesman.epicfight.api.animation.Joint;

public interface ToolHolderArmature {
    Joint rightToolJoint();
}
