/*
 * Runs a short riposte stance for players. A successful Epic Fight parry while the RIPOSTE effect
 * is present stores the player's UUID in ACTIVE_RIPOSTE and adds level-scaled attribute modifiers
 * and particles. The stance then ends on whichever exit comes first: three basic attacks, one hit
 * the player deals (which gets bonus damage), any LivingHurtEvent on the player, a non-parried
 * Epic Fight attack, or the END-phase tick countdown. Each exit goes through cleanupRiposte, which
 * removes both modifiers along with the map entry.
 */
package net.velvetro.tkvm_effects.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.TkvmEffects;
import net.velvetro.tkvm_effects.init.ModEffects;
import net.velvetro.tkvm_effects.init.ModParticles;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mod.EventBusSubscriber(modid = "tkvm_effects")
public class RiposteEvent {

    /**
     * Holds at most one stance per player UUID; every handler tests for an entry here to decide
     * whether the stance is active.
     */
    private static final Map<UUID, RiposteData> ACTIVE_RIPOSTE = new ConcurrentHashMap<>();
    /**
     * One fixed id is shared by both listeners registered for each player.
     */
    private static final UUID RIPOSTE_LISTENER_ID = UUID.fromString("b2a3c4d5-e6f7-4890-a1b2-c3d4e5f6a7b8");
    /**
     * Fixed modifier ids let applyRiposteStance detect a modifier already present and let
     * cleanupRiposte remove exactly these modifiers.
     */
    private static final UUID SPEED_MOD_UUID = UUID.fromString("d8b3f2c1-8a99-4d6b-9c2b-8a4e1b5c4d3a");
    private static final UUID POISE_MOD_UUID = UUID.fromString("f7e8d9c0-b1a2-3456-7890-abcdef123456");

    /**
     * At level 3 a counter hit is multiplied by 1 + 0.05 * 3 = 1.15.
     */
    private static final float DAMAGE_BONUS_PER_LEVEL = 0.05f;
    /**
     * Added as MULTIPLY_TOTAL, so level 2 adds 0.2, giving 120% of the attribute total.
     */
    private static final double SPEED_BONUS_PER_LEVEL = 0.1;

    /**
     * State of one stance: the basic attacks it can absorb, a 200-tick countdown, and the level,
     * which is fixed when the stance is created.
     */
    private static class RiposteData {
        int charges = 3;
        int ticksLeft = 200;
        final int level;

        RiposteData(int level) {
            this.level = level;
        }
    }

    /**
     * Attaches both Epic Fight listeners when a player enters a level; if there is no
     * ServerPlayerPatch, nothing is attached.
     */
    @SubscribeEvent
    public static void onPlayerJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            ServerPlayerPatch playerPatch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);

            if (playerPatch != null) {
                // Listener for Charge consumption
                playerPatch.getEventListener().addEventListener(
                        PlayerEventListener.EventType.BASIC_ATTACK_EVENT,
                        RIPOSTE_LISTENER_ID,
                        (e) -> handleEpicSwing(player)
                );

                // Listener for Epic Fight incoming attacks
                playerPatch.getEventListener().addEventListener(
                        PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                        RIPOSTE_LISTENER_ID,
                        (e) -> {
                            // Both values are read before any change below, so isAlreadyInStance
                            // reflects the stance as it was before this attack.
                            boolean hasSkill = player.m_21023_(ModEffects.RIPOSTE.get());
                            boolean isAlreadyInStance = ACTIVE_RIPOSTE.containsKey(player.m_20148_());

                            // A parry during an active stance calls applyRiposteStance again,
                            // which resets charges and ticks. Any other attack ends an active
                            // stance, whether it was blocked or not.
                            if (hasSkill && e.isParried()) {
                                MobEffectInstance riposteInstance = player.m_21124_(ModEffects.RIPOSTE.get());
                                int amplifier = (riposteInstance != null) ? riposteInstance.m_19564_() : 0;
                                // Clamped to 1..15: amplifier 0 gives level 1, and amplifier 20
                                // gives 15.
                                int level = Math.min(Math.max(amplifier + 1, 1), 15);
                                applyRiposteStance(player, level);
                            } else if (isAlreadyInStance) {
                                TkvmEffects.LOGGER.info("Riposte cancelled: Failed parry / Normal block.");
                                cleanupRiposte(player);
                            }
                        }
                );
            }
        }
    }

    // --- DAMAGE CHECK ---
    // Catches vanilla damage (Fireballs, Vanilla Arrows) and Epic Fight damage
    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        // Any hurt event ends an existing stance, whatever the source or amount.
        if (event.getEntity() instanceof Player player && !player.m_9236_().m_5776_()) {
            if (ACTIVE_RIPOSTE.containsKey(player.m_20148_())) {
                // Any damage taken while in the stance cancels it
                TkvmEffects.LOGGER.info("Riposte cancelled: Player took damage.");
                cleanupRiposte(player);
            }
        }
    }

    /**
     * Modifiers are added only when absent. After a re-parry at a new level, the old speed bonus
     * stays, while the new RiposteData carries the new level for the damage bonus.
     */
    private static void applyRiposteStance(Player player, int level) {
        var speed = player.m_21051_(Attributes.f_22283_);
        var poise = player.m_21051_(EpicFightAttributes.STUN_ARMOR.get());
        double speedBonus = SPEED_BONUS_PER_LEVEL * level;

        if (speed != null && speed.m_22111_(SPEED_MOD_UUID) == null) {
            speed.m_22118_(new AttributeModifier(SPEED_MOD_UUID, "Riposte Speed", speedBonus, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        if (poise != null && poise.m_22111_(POISE_MOD_UUID) == null) {
            // A flat +10 stun armor, independent of level.
            poise.m_22118_(new AttributeModifier(POISE_MOD_UUID, "Riposte Poise", 10.0D, AttributeModifier.Operation.ADDITION));
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            // Capped at level 5: level 1 gives 6 particles, and level 5 or above gives 18.
            int particleLevel = Math.min(level, 5);
            int particleCount = 3 + (3 * particleLevel);
            serverLevel.m_8767_(ModParticles.GOLD_GLOW.get(), player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), particleCount, 0.4, 0.6, 0.4, 0.05);
        }
        // put replaces any existing entry, so charges return to 3 and ticksLeft to 200.
        ACTIVE_RIPOSTE.put(player.m_20148_(), new RiposteData(level));
    }

    /**
     * Spends one charge per basic attack, and the third attack ends the stance; it does nothing
     * when there is no stance.
     */
    private static void handleEpicSwing(Player player) {
        UUID id = player.m_20148_();
        if (ACTIVE_RIPOSTE.containsKey(id)) {
            RiposteData data = ACTIVE_RIPOSTE.get(id);
            data.charges--;
            if (data.charges <= 0) {
                cleanupRiposte(player);
            }
        }
    }

    @SubscribeEvent
    public static void onCounterHit(LivingDamageEvent event) {
        // Applies only when the source's m_7639_ entity is a player with a stance. Because the
        // stance ends right after scaling, only the first hit gets the bonus.
        if (event.getSource().m_7639_() instanceof Player player && !player.m_9236_().m_5776_()) {
            RiposteData data = ACTIVE_RIPOSTE.get(player.m_20148_());
            if (data != null) {
                // At level 10 the multiplier is 1 + 0.05 * 10 = 1.5, so 8 damage becomes 12.
                float damageMultiplier = 1.0f + (DAMAGE_BONUS_PER_LEVEL * data.level);
                event.setAmount(event.getAmount() * damageMultiplier);
                cleanupRiposte(player);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, so ticksLeft drops once per tick rather than twice.
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_()) {
            UUID id = event.player.m_20148_();
            if (ACTIVE_RIPOSTE.containsKey(id)) {
                RiposteData data = ACTIVE_RIPOSTE.get(id);
                data.ticksLeft--;

                // Emits a small particle burst whenever f_19797_ is a multiple of 8.
                if (event.player.f_19797_ % 8 == 0 && event.player.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ModParticles.GOLD_GLOW.get(), event.player.m_20185_(), event.player.m_20186_() + 1.1, event.player.m_20189_(), 2, 0.3, 0.4, 0.3, 0.01);
                }

                // A fresh stance expires after 200 decrements unless another exit comes first.
                if (data.ticksLeft <= 0) cleanupRiposte(event.player);
            }
        }
    }

    /**
     * Removes both modifiers and then the map entry; every exit path calls this.
     */
    private static void cleanupRiposte(Player player) {
        var speed = player.m_21051_(Attributes.f_22283_);
        var poise = player.m_21051_(EpicFightAttributes.STUN_ARMOR.get());
        if (speed != null) speed.m_22120_(SPEED_MOD_UUID);
        if (poise != null) poise.m_22120_(POISE_MOD_UUID);
        ACTIVE_RIPOSTE.remove(player.m_20148_());
    }
}
