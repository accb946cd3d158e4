// Stand-in for Epic Fight's yesman.epicfight.api.animation.Joint: a named bone with a parent and a bind transform.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final Joint parent;
    private final OpenMatrix4f localTransform;

    /** localTransform: the joint relative to its parent when no pose moves it. */
    public Joint(String name, Joint parent, OpenMatrix4f localTransform) {
        this.name = name;
        this.parent = parent;
        this.localTransform = localTransform;
    }

    public String getName() {
        return name;
    }

    public Joint getParent() {
        return parent;
    }

    public OpenMatrix4f getLocalTransform() {
        return localTransform;
    }
}
