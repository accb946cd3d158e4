// Stand-in for Epic Fight's pose type: joint-local transforms by joint name at one moment of an animation.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Pose {
    private final Map<String, OpenMatrix4f> local = new HashMap<>();

    public void put(String joint, OpenMatrix4f transform) {
        local.put(joint, transform);
    }

    /** The joint's transform relative to its parent, or null when this pose leaves it at bind. */
    public OpenMatrix4f get(String joint) {
        return local.get(joint);
    }
}
