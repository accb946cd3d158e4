/*
 * Runs a per-player, server-side skill state machine for players who have the sword beam effect. A
 * sneaking main-hand right-click with an item that has no use animation creates a SkillState in
 * CHARGING. The player tick handler then moves it through ARMED, ACTIVE and COOLDOWN, drawing
 * particles, playing sounds and showing an action-bar progress bar. ARMED becomes ACTIVE only when
 * onSwingFinished is called, and isActive reports ARMED or ACTIVE to callers. The STATES map is
 * the only shared state, and removing an entry (on death, logout, loss of the effect or end of
 * cooldown) returns the player to idle.
 */
package net.velvetro.tkvm_effects.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.particle.TkvmDustOptions;

import org.joml.Vector3f;

/**
 * Sword Beam — a staged skill.
 *
 * <ol>
 *   <li><b>CHARGING</b>: started by a sneaking main-hand right-click while the
 *       effect is active; the charge time shrinks with the effect level.</li>
 *   <li><b>ARMED</b>: charged, waiting until the player's next swing finishes.</li>
 *   <li><b>ACTIVE</b> ({@link #ACTIVE_TICKS} ticks, level-independent).</li>
 *   <li><b>COOLDOWN</b>: scaled down per level; charging is locked out.</li>
 * </ol>
 *
 * <p>State is keyed per player UUID and kept in memory only.
 */
@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SwordBeamSkill {

    /** Base charge (level I); scaled per level via {@link #CHARGE_SCALE_PER_LEVEL}. */
    private static final int BASE_CHARGE_TICKS = 60; // 3s at I
    /**
     * Each level multiplies the charge time by this factor, so with 60 base ticks the rounded
     * charge is 60, 45, 34 and 25 ticks for amplifiers 0 to 3.
     */
    private static final double CHARGE_SCALE_PER_LEVEL = 0.75;
    /**
     * Amplifiers above this are clamped to it, so stronger effects give no further speed-up.
     */
    private static final int MAX_LEVEL = 3;
    /** Length of the ACTIVE phase after the armed swing; independent of level. */
    public static final int ACTIVE_TICKS = 100; // 5s

    /** Cooldown at level I; scales down per level. */
    private static final int BASE_COOLDOWN_TICKS = 200; // 10s
    /**
     * Per-level cooldown factor, giving 200, 160, 128 and 102 ticks for amplifiers 0 to 3 after
     * rounding.
     */
    private static final double COOLDOWN_SCALE_PER_LEVEL = 0.80;

    /** Progress bar styles (HUD). */
    private static final Style ACCENT = Style.f_131099_.m_131148_(TextColor.m_131266_(0xc8b6ff));
    private static final Style EMPTY_BAR = Style.f_131099_.m_131148_(TextColor.m_131266_(0x3c3c3c));
    private static final TkvmDustOptions MAGIC_DUST = new TkvmDustOptions(new Vector3f(0.78F, 0.71F, 1.0F), 1.0F);
    /**
     * Number of cells in every bar drawn by bar(), so a fraction maps to 0 through 5 filled cells.
     */
    private static final int BAR_SEGMENTS = 5;

    private enum Stage {
        /** Gathering energy around the player. */
        CHARGING,
        /** Charged; waiting for the next swing to finish. */
        ARMED,
        /** Swing finished; the active window is running. */
        ACTIVE,
        /** Cooldown before charging again. */
        COOLDOWN
    }

    /**
     * Per-player record in which ticks counts the ticks spent in the current stage and is reset to
     * 0 at each stage change. chargeTicks and cooldownTicks are fixed from the amplifier when the
     * record is created, so a later level change does not affect a skill already in progress.
     */
    private static final class SkillState {
        Stage stage = Stage.CHARGING;
        int ticks;
        final int chargeTicks;
        final int cooldownTicks;

        SkillState(int amplifier) {
            final int level = Mth.m_14045_(amplifier, 0, MAX_LEVEL);
            // Math.max keeps the charge at least one tick long.
            this.chargeTicks = Math.max(1,
                    (int) Math.round(BASE_CHARGE_TICKS * Math.pow(CHARGE_SCALE_PER_LEVEL, level)));
            this.cooldownTicks =
                    (int) Math.round(BASE_COOLDOWN_TICKS * Math.pow(COOLDOWN_SCALE_PER_LEVEL, level));
        }
    }

    /**
     * An entry means the skill is busy, and no entry means idle, which is the only state in which
     * a right-click can start a charge.
     */
    private static final Map<UUID, SkillState> STATES = new ConcurrentHashMap<>();

    /** True for players in the ARMED or ACTIVE stage; always true for non-players. */
    public static boolean isActive(LivingEntity entity) {
        // Only players go through the staged skill, so any other entity is reported active
        // unconditionally.
        if (!(entity instanceof Player)) return true; // non-players are always active
        final SkillState st = STATES.get(entity.m_20148_());
        // CHARGING and COOLDOWN count as inactive, and so does a missing entry.
        return st != null && (st.stage == Stage.ARMED || st.stage == Stage.ACTIVE);
    }

    /** Called when a hand swing finishes; moves an armed skill into its active phase. */
    public static void onSwingFinished(LivingEntity entity) {
        if (!(entity instanceof Player)) return;
        final SkillState st = STATES.get(entity.m_20148_());
        // A swing in any other stage is ignored, so swinging while charging does not use up the
        // charge.
        if (st != null && st.stage == Stage.ARMED) {
            st.stage = Stage.ACTIVE;
            // The tick handler increments ticks before checking it, so after this reset the window
            // ends once ACTIVE_TICKS ticks have passed.
            st.ticks = 0;
        }
    }

    /**
     * Starts a charge on sneak right-click with the main hand, and shows the
     * remaining cooldown while cooling down. Only starts when the skill is idle.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // Runs only on the server and only for the main hand, so the off-hand event for the same
        // click is ignored.
        if (event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_6144_()) return;
        if (!player.m_21023_(ModEffects.SWORD_BEAM.get())) return;
        // Items with a use animation keep their normal use, and only items without one trigger the
        // skill.
        if (event.getItemStack().m_41780_() != UseAnim.NONE) return; // potions/food/bow win

        final SkillState existing = STATES.get(player.m_20148_());
        // Any existing state blocks a new charge, and only the cooldown stage gives feedback.
        if (existing != null) {
            if (existing.stage == Stage.COOLDOWN) {
                // Seconds left at 20 ticks per second: with a 160-tick cooldown at tick 80, this
                // shows 4.0s and a bar fraction of 0.5, which is two of five cells.
                final double left = (existing.cooldownTicks - existing.ticks) / 20.0;
                player.m_5661_(
                        bar("Cooldown", (double) existing.ticks / existing.cooldownTicks,
                                String.format("%.1fs", left)), true);
            }
            return;
        }

        final int amplifier = player.m_21124_(ModEffects.SWORD_BEAM.get()).m_19564_();
        // Creating the entry is all that starts the charge: the stage defaults to CHARGING with
        // ticks at 0, and the next player tick picks it up.
        STATES.put(player.m_20148_(), new SkillState(amplifier));
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server advances the skill, so each entry moves one tick per
        // player tick.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        final SkillState st = STATES.get(player.m_20148_());
        if (st == null) return;

        // Cooldown finishes even without the effect; everything else requires it.
        if (!player.m_6084_()
                || (st.stage != Stage.COOLDOWN && !player.m_21023_(ModEffects.SWORD_BEAM.get()))) {
            // Dying, or losing the effect while charging, armed or active, discards the skill with
            // no cooldown.
            STATES.remove(player.m_20148_());
            return;
        }

        final ServerLevel level = player.m_284548_();
        // ticks is incremented before the stage checks, so the first tick in any stage sees ticks
        // equal to 1.
        st.ticks++;

        switch (st.stage) {
            case CHARGING -> {
                // Example with chargeTicks 45 at tick 18: progress is 0.4, the radius is 1.6 × 0.6
                // + 0.35 = 1.31 blocks, and the motes sit 0.76 blocks above the feet.
                final double progress = Math.min(1.0, (double) st.ticks / st.chargeTicks);
                if (st.ticks % 2 == 0) {
                    // Magic-violet orbiting motes tightening toward the player.
                    final double radius = 1.6 * (1.0 - progress) + 0.35;
                    for (int i = 0; i < 3; i++) {
                        // The three motes are 120 degrees apart and turn 0.35 radians per tick,
                        // while the radius shrinks and the height rises with progress.
                        final double a = st.ticks * 0.35 + i * (Math.PI * 2.0 / 3.0);
                        level.m_8767_(MAGIC_DUST,
                                player.m_20185_() + Math.cos(a) * radius,
                                player.m_20186_() + 0.2 + progress * 1.4,
                                player.m_20189_() + Math.sin(a) * radius,
                                1, 0, 0, 0, 0);
                    }
                    player.m_5661_(
                            bar("Sword Beam", progress, (int) (progress * 100) + "%"), true);
                }
                // On the last charge tick, the even-tick bar above is drawn first and then
                // replaced by the READY message sent here.
                if (st.ticks >= st.chargeTicks) {
                    st.stage = Stage.ARMED;
                    st.ticks = 0;
                    level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0,
                            player.m_20189_(), 40, 0.4, 0.6, 0.4, 0.15);
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    player.m_5661_(bar("Sword Beam", 1.0, "READY"), true);
                }
            }
            // ARMED has no timeout in this handler; it ends only through onSwingFinished or when
            // the entry is removed.
            case ARMED -> {
                if (st.ticks % 4 == 0) {
                    embers(level, player);
                    player.m_5661_(bar("Sword Beam", 1.0, "READY"), true);
                }
            }
            case ACTIVE -> {
                if (st.ticks % 2 == 0) {
                    // At tick 50 this shows 2.5s and a 0.5 bar (two cells), which drains to zero
                    // as ticks reaches ACTIVE_TICKS.
                    final double left = (ACTIVE_TICKS - st.ticks) / 20.0;
                    player.m_5661_(
                            bar("Sword Beam", 1.0 - (double) st.ticks / ACTIVE_TICKS,
                                    String.format("%.1fs", left)), true);
                }
                if (st.ticks % 4 == 0) embers(level, player);
                if (st.ticks >= ACTIVE_TICKS) {
                    level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            SoundEvents.f_11738_, SoundSource.PLAYERS, 0.6f, 1.4f);
                    // With a zero cooldown the COOLDOWN stage would be skipped and the player
                    // returned straight to idle.
                    if (st.cooldownTicks > 0) {
                        st.stage = Stage.COOLDOWN;
                        st.ticks = 0;
                    } else {
                        STATES.remove(player.m_20148_());
                    }
                }
            }
            case COOLDOWN -> {
                // Until this entry is removed, right-clicks only show the cooldown bar again.
                if (st.ticks >= st.cooldownTicks) {
                    STATES.remove(player.m_20148_());
                    player.m_5661_(bar("Sword Beam", 1.0, "READY TO CHARGE"), true);
                }
            }
        }
    }

    /**
     * Spawns one particle at a random point up to 0.4 blocks to each side horizontally and 0.8 to
     * 1.6 blocks up, using the player's random source three times.
     */
    private static void embers(ServerLevel level, ServerPlayer player) {
        level.m_8767_(ParticleTypes.f_123810_,
                player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 0.8,
                player.m_20186_() + 0.8 + player.m_217043_().m_188500_() * 0.8,
                player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 0.8,
                1, 0, 0, 0, 0.01);
    }

    /** 5-segment bar: {@code label ░░░░░ suffix}. */
    private static Component bar(String label, double fraction, String suffix) {
        // Filled cells are floor(fraction × 5), clamped to 0..5, and the tiny epsilon keeps a
        // product that should be a whole number from landing just below it and losing a cell. For
        // 0.5, the product 2.5 floors to 2 filled cells and 3 empty ones.
        final int filled = Mth.m_14045_((int) Math.floor(fraction * BAR_SEGMENTS + 1e-9), 0, BAR_SEGMENTS);
        return Component.m_237113_(label + " ")
                .m_130948_(ACCENT)
                .m_7220_(Component.m_237113_("░".repeat(filled)).m_130948_(ACCENT))
                .m_7220_(Component.m_237113_("░".repeat(BAR_SEGMENTS - filled)).m_130948_(EMPTY_BAR))
                .m_7220_(Component.m_237113_(" " + suffix).m_130948_(ACCENT));
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Removing the entry on death means a respawned player starts idle, even if they died
        // during cooldown.
        if (event.getEntity() instanceof Player) STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Entries exist only in memory, so they are cleared on logout instead of being kept for
        // when the player returns.
        STATES.remove(event.getEntity().m_20148_());
    }
}
