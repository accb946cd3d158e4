// Stand-in for Epic Fight's yesman.epicfight.api.utils.math.OpenMatrix4f: a 4x4 matrix (JOML-backed).
package yesman.epicfight.api.utils.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class OpenMatrix4f {
    private final Matrix4f m;

    public OpenMatrix4f(Matrix4f m) {
        this.m = m;
    }

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        return new OpenMatrix4f(new Matrix4f().translation(x, y, z));
    }

    public OpenMatrix4f copy() {
        return new OpenMatrix4f(new Matrix4f(m));
    }

    /** this = this * other (other applies first). */
    public OpenMatrix4f mulBack(OpenMatrix4f other) {
        m.mul(other.m);
        return this;
    }

    /** this = other * this (other applies last). */
    public OpenMatrix4f mulFront(OpenMatrix4f other) {
        m.mulLocal(other.m);
        return this;
    }

    /** The point v moved by the matrix. */
    public static Vec3 transform(OpenMatrix4f mat, Vec3 v) {
        Vector3f r = mat.m.transformPosition(new Vector3f((float) v.f_82479_, (float) v.f_82480_, (float) v.f_82481_));
        return new Vec3(r.x, r.y, r.z);
    }
}
