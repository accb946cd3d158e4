/*
 * Draws the shield entity each frame as two textured panes whose motion depends only on age and a
 * few entity values, so nothing is stored between frames. The main method works out the age,
 * shifts the pose to a point in front of the caster, rotates it to the facing, and picks one phase
 * method by mode. Each phase method only computes a sideways distance, a scale, an alpha and a
 * light value, then passes them to halves, which places the panes. From there half, quad and
 * vertex emit the geometry into one shared vertex consumer.
 */
package net.velvetro.tkvm_effects.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import javax.annotation.Nonnull;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.velvetro.tkvm_effects.TkvmEffects;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the three Iron Wall Shield phases:
 * <p>READY  — two pane halves slide in from the sides, settle into the
 *             center and flash once; held briefly, then fade.
 * <p>CHARGE — the halves form slowly from the edges and lock into place after
 *             the full charge; a cancelled charge fades whatever was built out.
 * <p>BREAK  — the halves break apart outward and collapse downward while
 *             fading.
 * Textured closed-quad panes on a half-width sub-frame.
 */
@OnlyIn(Dist.CLIENT)
public class IronWallShieldRenderer extends EntityRenderer<IronWallShieldEntity> {

    /**
     * The texture is addressed in 56 columns: the west pane samples 0–28, the east pane 28–56, and
     * the seam faces each take one column on either side of 28.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation(TkvmEffects.MODID, "textures/entity/iron_wall_shield.png");

    /** Half the shield width (blocks). */
    private static final float HALF_WIDTH = 0.7f;
    /**
     * Panes are lifted by HEIGHT / 2, so at rest their bottom edge sits at the anchor height and
     * their top edge 1.6 blocks above it.
     */
    private static final float HEIGHT = 1.6f;
    /**
     * Front and back faces sit 0.04 blocks either side of the pane's centre plane.
     */
    private static final float THICKNESS = 0.08f;

    /** Pane spread from the centered shield (blocks). */
    private static final float SLIDE_DISTANCE = 1.2f;

    /** U width of the seam column in the texture. */
    private static final float SEAM_U = 1.0f / 56.0f;

    public IronWallShieldRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(@Nonnull IronWallShieldEntity entity, float entityYaw, float partialTicks,
                        @Nonnull PoseStack poseStack, @Nonnull MultiBufferSource bufferSource,
                        int packedLight) {
        // Charge mode (2) ages by world time since its start tick.
        float age = entity.mode() == IronWallShieldEntity.MODE_CHARGE
                ? entity.m_9236_().m_46467_() - entity.startTick() + partialTicks
                : entity.f_19797_ + partialTicks;
        // Once age reaches lifetime() nothing is drawn. Returning here, before the pose stack is
        // changed, keeps its pushes and pops balanced.
        if (age >= entity.lifetime()) {
            return;
        }
        // One vertex consumer is fetched per entity and shared by every quad of both panes.
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));

        poseStack.m_85836_();

        // While the caster is present, follow its interpolated position and
        // facing, 1.1 blocks in front of it.
        float facing = entity.facing();
        // If there is no caster, or it reports true from m_213877_, the panes stay at the entity's
        // own position and turn by the stored facing().
        LivingEntity caster = entity.owner();
        if (caster != null && !caster.m_213877_()) {
            facing = Mth.m_14189_(partialTicks, caster.f_20886_, caster.f_20885_);
            double rad = Math.toRadians(facing);
            // The target is the caster's interpolated position moved 1.1 blocks along the facing.
            // At facing 0 that is 1.1 blocks toward +z; at facing 90 it is 1.1 blocks toward -x.
            double tx = Mth.m_14139_(partialTicks, caster.f_19854_, caster.m_20185_())
                    - Math.sin(rad) * IronWallShieldEntity.DISTANCE;
            double ty = Mth.m_14139_(partialTicks, caster.f_19855_, caster.m_20186_());
            double tz = Mth.m_14139_(partialTicks, caster.f_19856_, caster.m_20189_())
                    + Math.cos(rad) * IronWallShieldEntity.DISTANCE;
            // The entity's own interpolated position is subtracted because drawing happens
            // relative to it. The resulting translation is therefore the gap from the entity to
            // the target.
            double ex = Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_());
            double ey = Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_());
            double ez = Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_());
            poseStack.m_85837_(tx - ex, ty - ey, tz - ez);
        }
        // Everything after this runs in the rotated frame, so the sideways offsets in halves and
        // renderBreak turn with the facing.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing));

        // Mode 0 is the ready phase and mode 2 the charge phase; any other value falls through to
        // the break phase.
        if (entity.mode() == IronWallShieldEntity.MODE_READY) {
            renderReady(entity, age, poseStack, vc, packedLight);
        } else if (entity.mode() == IronWallShieldEntity.MODE_CHARGE) {
            renderCharge(entity, age, poseStack, vc, packedLight);
        } else {
            renderBreak(entity, age, poseStack, vc, packedLight);
        }

        poseStack.m_85849_();
    }

    // ── READY: slide in, settle, flash, hold ───────────────────────────────

    private void renderReady(IronWallShieldEntity entity, float age, PoseStack poseStack,
                             VertexConsumer vc, int packedLight) {
        // With these timings the ready phase is visible for 22 ticks: 6 to slide in, 6 held, and
        // 10 to fade.
        final int slide = IronWallShieldEntity.SLIDE_TICKS;
        final int hold = IronWallShieldEntity.HOLD_TICKS;
        final int fade = IronWallShieldEntity.FADE_TICKS;

        // Slide from the sides into the center.
        float t = Mth.m_14036_(age / slide, 0f, 1f);
        // The easing 1 - t² moves slowly at first and fastest on arrival. At t = 0.5 the panes are
        // still 1.2 × 0.75 = 0.9 blocks out.
        float eased = 1f - t * t;
        float distance = SLIDE_DISTANCE * eased;

        // Fade in quickly, hold, then fade out.
        float alpha = Math.min(1f, age / 2f);
        // Alpha reaches 1 at age 2. After age 12 it falls linearly, giving 0.5 at age 17 and 0 at
        // age 22.
        if (age > slide + hold) {
            alpha = 1f - Mth.m_14036_((age - slide - hold) / fade, 0f, 1f);
        }

        // Brief scale pulse as the panes settle, then a lock-in flash.
        float pulse = 1f;
        if (age >= slide) {
            // The pulse starts at 1.08 when the panes arrive at age 6 and shrinks back to 1 by age
            // 9.
            pulse = 1f + 0.08f * Math.max(0f, 1f - (age - slide) / 3f);
        }
        // For ages 6 up to 8 the fixed light value replaces packedLight, which gives the lock-in
        // flash whatever the surroundings.
        int light = (age >= slide && age < slide + 2f) ? 0xF000F0 : packedLight;

        halves(poseStack, vc, distance, pulse, alpha, light);
    }

    // ── CHARGE: forming, locking in, or fading out ─────────────────────────

    private void renderCharge(IronWallShieldEntity entity, float age, PoseStack poseStack,
                              VertexConsumer vc, int packedLight) {
        // Kept at least 1 so the divisions by totalTicks below never divide by zero.
        float totalTicks = Math.max(1, entity.chargeTicks());
        // completeAt and cancelAt count as set only when non-negative. They are compared against
        // age, which in this mode counts from startTick().
        int completeAt = entity.completeAt();
        int cancelAt = entity.cancelAt();

        // Completion is checked first, so if both markers are set and passed, the lock-in wins
        // over the cancel fade.
        if (completeAt >= 0 && age >= completeAt) {
            // Full charge reached: the halves lock into place at the center with
            // a flash (mirrors the ready settle + pulse).
            float since = age - completeAt;
            final int hold = IronWallShieldEntity.HOLD_TICKS;
            // The panes stay fully opaque for six ticks after completion and are gone ten ticks
            // later.
            float fade = since <= hold ? 1f
                    : 1f - Mth.m_14036_((since - hold) / IronWallShieldEntity.FADE_TICKS, 0f, 1f);
            float pulse = 1f + 0.08f * Math.max(0f, 1f - since / 3f);
            int light = since < 2f ? 0xF000F0 : packedLight;
            halves(poseStack, vc, 0f, pulse, fade, light);
            return;
        }

        // startProgress() lets a charge begin part-formed. With 0.5, the panes start halfway in,
        // 0.6 blocks out.
        float start = Mth.m_14036_(entity.startProgress(), 0f, 1f);
        if (cancelAt >= 0 && age >= cancelAt) {
            // Stopped early: the halves stay where they got to and fade.
            float reached = start + (1f - start)
                    * Mth.m_14036_(cancelAt / totalTicks, 0f, 1f);
            // Example: start 0.2, cancelAt 10 and 20 total ticks give reached = 0.2 + 0.8 × 0.5 =
            // 0.6. The panes then hold 0.48 blocks out at alpha 0.74 and fade to nothing over 5
            // ticks.
            float k = Mth.m_14036_((age - cancelAt) / IronWallShieldEntity.CANCEL_TICKS, 0f, 1f);
            float distance = SLIDE_DISTANCE * (1f - reached);
            float alpha = chargeAlpha(reached) * (1f - k);
            halves(poseStack, vc, distance, 1f, alpha, packedLight);
            return;
        }

        // Forming: the halves glide in from the edges to the locked center pose,
        // fading in as the charge completes, starting from the given progress.
        float progress = start + (1f - start)
                * Mth.m_14036_(age / totalTicks, 0f, 1f);
        // Progress runs from start to 1 over totalTicks. With start 0 and 40 ticks, age 10 gives
        // progress 0.25, distance 0.9 and alpha 0.5125.
        halves(poseStack, vc, SLIDE_DISTANCE * (1f - progress), 1f,
                chargeAlpha(progress), packedLight);
    }

    /** Fade-in tied to charge progress: ghostly while forming, solid at lock. */
    private static float chargeAlpha(float progress) {
        // Maps progress 0 to alpha 0.35 and progress 1 to fully opaque.
        return 0.35f + 0.65f * progress;
    }

    // ── BREAK: the halves break apart outward and collapse ─────────────────

    private void renderBreak(IronWallShieldEntity entity, float age, PoseStack poseStack,
                             VertexConsumer vc, int packedLight) {
        // Brief impact shake, then outward break with downward collapse.
        int hold = IronWallShieldEntity.BREAK_HOLD_TICKS;
        // u stays 0 until age 2 and reaches 1 at age 18. Alpha holds at 1 until u is 0.5 (age 10),
        // then falls to 0 by age 18.
        float u = Mth.m_14036_((age - hold) / IronWallShieldEntity.BREAK_TICKS, 0f, 1f);
        float alpha = 1f - Mth.m_14036_((u - 0.5f) / 0.5f, 0f, 1f);
        // The shake applies only in the first two ticks and moves the panes by at most 0.03
        // blocks.
        float shake = age < hold ? ((float) Math.sin(age * 9f) * 0.03f) : 0f;
        // The flash lasts until age 3, one tick longer than the shake.
        int light = age < hold + 1f ? 0xF000F0 : packedLight;

        for (int side = -1; side <= 1; side += 2) {
            // At u = 0 the offset is ±0.35 sideways and HEIGHT / 2 up, the same spot halves uses
            // at distance 0, so the break starts from the closed shield. At u = 1 the pane centres
            // are 1.55 blocks out, 0.8 blocks below the anchor, and 0.4 blocks along +z.
            poseStack.m_85836_();
            // Scatter outward (east panes right, west panes left) and collapse.
            poseStack.m_252880_(side * (0.35f + u * 1.2f) + shake,
                    (HEIGHT / 2f) - u * u * 1.6f, u * 0.4f);
            // Both tilts grow with u, up to 30 and 40 degrees, and are negated by side so the two
            // panes turn as mirror images.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(side * u * 30f));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-side * u * 40f));
            half(poseStack, vc, side, alpha, light);
            poseStack.m_85849_();
        }
    }

    // ── geometry ───────────────────────────────────────────────────────────

    /** Draws both halves fully closed at a sideways offset from center. */
    private void halves(PoseStack poseStack, VertexConsumer vc, float distance, float scale,
                        float alpha, int light) {
        // side takes only the values -1 (west pane) and 1 (east pane).
        for (int side = -1; side <= 1; side += 2) {
            poseStack.m_85836_();
            // Each pane centre sits HALF_WIDTH / 2 + distance from the middle. At distance 0 the
            // inner edges meet exactly at x = 0; at the full SLIDE_DISTANCE each inner edge is 1.2
            // blocks from the middle.
            poseStack.m_252880_(side * (HALF_WIDTH / 2f + distance), HEIGHT / 2f, 0f);
            // Scaling after the translation grows the pane about its own centre, so the offset
            // chosen above is not itself scaled.
            poseStack.m_85841_(scale, scale, scale);
            half(poseStack, vc, side, alpha, light);
            poseStack.m_85849_();
        }
    }

    /** One half as a closed quad column: front, back, and the interior seam. */
    private void half(PoseStack poseStack, VertexConsumer vc, int side, float alpha, int light) {
        // Both matrices are read from the current pose entry, so every placement done by the
        // callers applies to all faces.
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        float hw = HALF_WIDTH / 2f;
        float hh = HEIGHT / 2f;
        float hz = THICKNESS / 2f;

        // Outer texture columns: west half → u 0.0–0.5, east half → u 0.5–1.0.
        float uOuter0 = side < 0 ? 0f : 28f / 56f;
        // v is 1 at the bottom edge and 0 at the top. The back face lists uOuter0 and uOuter1
        // swapped so the image is not mirrored when seen from behind.
        float uOuter1 = side < 0 ? 28f / 56f : 1f;

        // Front face (+Z).
        quad(vc, pose, normal,
                -hw, -hh, hz, hw, -hh, hz, hw, hh, hz, -hw, hh, hz,
                uOuter0, 1, uOuter1, 1, uOuter1, 0, uOuter0, 0,
                0, 0, 1, alpha, light);
        // Back face (-Z).
        quad(vc, pose, normal,
                hw, -hh, -hz, -hw, -hh, -hz, -hw, hh, -hz, hw, hh, -hz,
                uOuter1, 1, uOuter0, 1, uOuter0, 0, uOuter1, 0,
                0, 0, -1, alpha, light);
        // Interior seam (inner edge): west half uses u 27/56–28/56, east half
        // 28/56–29/56. Normal points inward toward the gap.
        float inner = side < 0 ? hw : -hw;
        float su0 = side < 0 ? 27f / 56f : 28f / 56f;
        float su1 = side < 0 ? 28f / 56f : 29f / 56f;
        // Only the front, back and inner seam faces are emitted; the outer edge, top and bottom of
        // each pane get no faces.
        quad(vc, pose, normal,
                inner, -hh, -hz, inner, -hh, hz, inner, hh, hz, inner, hh, -hz,
                su0, 1, su1, 1, su1, 0, su0, 0,
                side < 0 ? 1 : -1, 0, 0, alpha, light);
    }

    /** Emits one quad (4 vertices) with explicit positions, UVs and normal. */
    private void quad(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                      float x0, float y0, float z0, float x1, float y1, float z1,
                      float x2, float y2, float z2, float x3, float y3, float z3,
                      float u0, float v0, float u1, float v1, float u2, float v2,
                      float u3, float v3, float nx, float ny, float nz,
                      float alpha, int light) {
        // Vertices are emitted in the order given, counter-clockwise as seen from the side the
        // normal points to, and all four share one normal.
        vertex(vc, pose, normal, x0, y0, z0, u0, v0, nx, ny, nz, alpha, light);
        vertex(vc, pose, normal, x1, y1, z1, u1, v1, nx, ny, nz, alpha, light);
        vertex(vc, pose, normal, x2, y2, z2, u2, v2, nx, ny, nz, alpha, light);
        vertex(vc, pose, normal, x3, y3, z3, u3, v3, nx, ny, nz, alpha, light);
    }

    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                        float x, float y, float z, float u, float v,
                        float nx, float ny, float nz, float alpha, int light) {
        // Every vertex is tinted 1, 1, 1 with the given alpha, so only transparency changes
        // between phases. The normal goes through the normal matrix alongside the position.
        vc.m_252986_(pose, x, y, z)
                .m_85950_(1.0f, 1.0f, 1.0f, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }

    @Override
    @Nonnull
    public ResourceLocation m_5478_(@Nonnull IronWallShieldEntity entity) {
        // The same texture that the main draw method binds for the panes.
        return TEXTURE;
    }
}
