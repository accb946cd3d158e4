// Stand-in for Minecraft's net.minecraft.client.Camera: where the view is and which entity it follows.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    /** Follows the entity's eyes, interpolated to the frame, facing where it looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.position = entity.m_20299_(partialTick);
        rotation.identity().rotateY((float) Math.toRadians(-entity.m_146908_())).rotateX((float) Math.toRadians(entity.m_146909_()));
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Entity m_90592_() {
        return entity;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
