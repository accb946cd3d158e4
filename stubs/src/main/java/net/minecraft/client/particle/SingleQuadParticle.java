// Stand-in for Minecraft's net.minecraft.client.particle.SingleQuadParticle: a particle drawn as one camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();

    /** Four corners at the interpolated position, turned to face the camera and rolled, relative to the camera. */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float x = (float) (f_107209_ + (f_107212_ - f_107209_) * partialTick - cam.f_82479_);
        float y = (float) (f_107210_ + (f_107213_ - f_107210_) * partialTick - cam.f_82480_);
        float z = (float) (f_107211_ + (f_107214_ - f_107211_) * partialTick - cam.f_82481_);
        Quaternionf rotation = new Quaternionf(camera.rotation());
        if (f_107231_ != 0.0F) rotation.rotateZ(f_107204_ + (f_107231_ - f_107204_) * partialTick);
        float size = m_5902_(partialTick);
        int light = m_6355_(partialTick);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[][] uv = {{m_5952_(), m_5950_()}, {m_5952_(), m_5951_()}, {m_5970_(), m_5951_()}, {m_5970_(), m_5950_()}};
        for (int i = 0; i < 4; i++) {
            Vector3f v = new Vector3f(corners[i][0], corners[i][1], 0.0F).rotate(rotation).mul(size).add(x, y, z);
            buffer.m_5483_(v.x(), v.y(), v.z()).m_7421_(uv[i][0], uv[i][1])
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }
}
