/*
 * Client-only handlers. After each client tick they run the interrupted-charge check for the local
 * player and draw particle trails for every living ChargedRainArrow (solid) and GhostRainArrow
 * (dashed). Logging out clears the rain state held in ArrowRainEvents. Each trail fills the
 * segment between an arrow's stored coordinates f_19854_..f_19856_ and its current position.
 */
package net.velvetro.tkvm_effects.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.particle.TkvmDustOptions;

import org.joml.Vector3f;

/**
 * Client-side part of the arrow rain: clears rain state on logout, checks for interrupted charges
 * and draws particle trails behind live rain arrows.
 */
@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ArrowRainClientEvents {

    private static final TkvmDustOptions TRAIL = new TkvmDustOptions(new Vector3f(0.05f, 0.25f, 0.60f), 0.7f);
    private static final double TRAIL_SPACING = 0.18;
    private static final double MAX_STEP = 8.0; // teleport safeguard
    // Ghost arrows draw a dashed trail; the dash pattern follows world height, offset per arrow by its entity id.
    private static final double DASH_LENGTH = 1.4;
    private static final double DASH_PERIOD = 2.0;

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ArrowRainEvents.clearClientRainState();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Nothing is drawn or checked while there is no level or while m_91104_ is true.
        if (level == null || mc.m_91104_()) return;

        if (mc.f_91074_ != null) ArrowRainEvents.checkInterruptedCharge(mc.f_91074_);

        for (Entity e : level.m_104735_()) {
            if (e instanceof ChargedRainArrow chargedArrow && chargedArrow.m_6084_()) {
                trail(level, e, false);
            } else if (e instanceof GhostRainArrow ghostArrow && ghostArrow.m_6084_()) {
                trail(level, e, true);
            }
        }
    }

    private static void trail(ClientLevel level, Entity arrow, boolean dashed) {
        Vec3 from = new Vec3(arrow.f_19854_, arrow.f_19855_, arrow.f_19856_);
        Vec3 to = arrow.m_20182_();
        double dist = from.m_82554_(to);
        // Skips near-still arrows (under 0.05) and jumps longer than MAX_STEP, so a teleport
        // doesn't draw one long streak.
        if (dist < 0.05 || dist > MAX_STEP) return;
        // Takes the fractional part of the id times the constant and scales it to 0..2. For
        // example, a product whose fraction is 0.25 shifts the dash pattern by 0.5 blocks.
        double offset = (arrow.m_19879_() * 0.61803398875 % 1.0) * 2.0; // per-arrow phase
        // One particle per 0.18 blocks, with at least one. A 1.0-block move gives ceil(5.56) = 6
        // points at fractions 0, 1/6 ... 5/6, never at the end point itself.
        int steps = Math.max(1, (int) Math.ceil(dist / TRAIL_SPACING));
        for (int k = 0; k < steps; k++) {
            Vec3 p = from.m_165921_(to, (double) k / steps);
            if (dashed) {
                double phase = (p.f_82480_ + offset) % DASH_PERIOD;
                // Java % keeps the sign of the dividend, so negative heights need this shift. With
                // y -0.5 and offset 0.3 the result is -0.2, shifted to 1.8, which falls in the
                // gap.
                if (phase < 0) phase += DASH_PERIOD;
                // With period 2.0 and dash 1.4, the first 70% of each period is drawn.
                if (phase >= DASH_LENGTH) continue; // off frame: gap
            }
            level.m_7106_(TRAIL, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0, 0);
        }
    }
}
