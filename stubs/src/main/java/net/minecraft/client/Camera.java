// Stand-in for Minecraft's net.minecraft.client.Camera: where the view is and which entity it follows.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();

    /** Follows the entity's eyes, interpolated to the frame, facing where it looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = entity.m_20299_(partialTick);
        this.yaw = entity.m_146908_();
        this.pitch = entity.m_146909_();
        rotation.identity().rotateY((float) Math.toRadians(-yaw)).rotateX((float) Math.toRadians(pitch));
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Entity m_90592_() {
        return entity;
    }

    public float getYRot() {
        return yaw;
    }

    public float getXRot() {
        return pitch;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
