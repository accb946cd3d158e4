// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.StaticAnimation: a timed animation of joint keyframes.
package yesman.epicfight.api.animation.types;

import java.util.Map;

import net.minecraft.util.Mth;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation {
    /** One key of a joint track: the joint's transform relative to its parent at a time in seconds. */
    public record Keyframe(float time, Vector3f translation, Quaternionf rotation) {
    }

    private final float totalTime;
    private final Map<String, Keyframe[]> tracks;

    /** tracks: keys in time order by joint name. */
    public StaticAnimation(float totalTime, Map<String, Keyframe[]> tracks) {
        this.totalTime = totalTime;
        this.tracks = tracks;
    }

    public float getTotalTime() {
        return totalTime;
    }

    /** Each track at the time, interpolated between its surrounding keys (held before the first and after the last). */
    public Pose getPoseByTime(LivingEntityPatch<?> patch, float time, float partialTicks) {
        Pose pose = new Pose();
        tracks.forEach((joint, keys) -> {
            int i = 0;
            while (i < keys.length - 1 && keys[i + 1].time() <= time) i++;
            Keyframe a = keys[i], b = keys[Math.min(i + 1, keys.length - 1)];
            float f = b.time() > a.time() ? Mth.m_14036_((time - a.time()) / (b.time() - a.time()), 0.0F, 1.0F) : 0.0F;
            Vector3f t = new Vector3f(a.translation()).lerp(b.translation(), f);
            Quaternionf r = new Quaternionf(a.rotation()).slerp(b.rotation(), f);
            pose.put(joint, new OpenMatrix4f(new Matrix4f().translationRotate(t.x, t.y, t.z, r)));
        });
        return pose;
    }
}
