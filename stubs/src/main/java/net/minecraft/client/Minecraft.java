// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client, with its level, player, particles, sounds and renderers.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new LinkedHashMap<>();
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Whether the game is paused: the stand-in's client, driven by the server's ticks, never pauses. */
    public boolean m_91104_() {
        return false;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public void setLevel(ClientLevel level) {
        this.f_91073_ = level;
        particleEngine.setLevel(level);
    }

    /** ClientTickEvent START, the client entities and particles, ClientTickEvent END. */
    public void tick(long serverTime, boolean serverThundering) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tick(serverTime, serverThundering);
            particleEngine.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame seen from the local player: ViewportEvent.ComputeCameraAngles and ComputeFov for the camera, every
     * client entity in view with a renderer drawn into fresh counting buffers, then the particles.
     */
    @SuppressWarnings("unchecked")
    public Frame renderFrame(float partialTick) {
        Camera camera = new Camera();
        camera.setup(f_91074_, partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, f_91074_.m_146908_(), f_91074_.m_146909_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, 70.0D);
        MinecraftForge.EVENT_BUS.post(fov);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack poseStack = new PoseStack();
        Vec3 eye = camera.m_90583_();
        for (Entity entity : f_91073_.getAllEntities()) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) entityRenderers.get(entity.m_6095_());
            if (renderer == null || !entity.m_6783_(entity.m_20275_(eye.f_82479_, eye.f_82480_, eye.f_82481_))) continue;
            poseStack.m_85836_();
            poseStack.m_85837_(Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()) - eye.f_82479_,
                    Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) - eye.f_82480_,
                    Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()) - eye.f_82481_);
            renderer.m_7392_(entity, Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick, poseStack, buffers, 0xF000F0);
            poseStack.m_85849_();
        }
        int drawn = Tesselator.getInstance().drawnVertices();
        particleEngine.render(camera, partialTick);
        return new Frame(angles.getRoll(), fov.getFOV(), buffers,
                Tesselator.getInstance().drawnVertices() - drawn);
    }

    /** What a frame ended with: the camera roll and field of view after the events, the entity buffers, the particle vertices drawn. */
    public record Frame(float roll, double fov, MultiBufferSource.BufferSource buffers, int particleVertices) {
    }
}
