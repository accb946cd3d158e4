/*
 * Server-side handlers for the iron wall effect, sharing a per-entity last-hit game time and a
 * ready-cue flag in persistent data. A hurt event while the shell is ready cuts damage to 10%,
 * stamps the hit time and plays the break effects. The living tick then tracks the COOLDOWN_TICKS
 * refill, lets a crouching player speed it up through the HOLDING set, plays the ready cue once
 * per refill and keeps stun immunity applied while ready. Losing the effect drops the entity from
 * HOLDING.
 */
package net.velvetro.tkvm_effects.event;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.velvetro.tkvm_effects.entity.IronWallShieldEntity;
import net.velvetro.tkvm_effects.init.ModCriteriaTriggers;
import net.velvetro.tkvm_effects.init.ModEffects;

@Mod.EventBusSubscriber(modid = "tkvm_effects")
public class IronWallEvent {
	/**
	 * Refill time in game ticks; both handlers measure it against the stored last-hit time.
	 */
	private static final int COOLDOWN_TICKS = 200;
	private static final int SHIFT_SPEED = 3;
	// Incoming damage at or above this counts toward the absorb advancement
	private static final float ABSORB_ADVANCEMENT_DAMAGE = 20.0f;
	private static final String LAST_HIT_KEY = "IronWallLastHit";
	private static final String PINGED_KEY = "IronWallPinged"; // the "ready" pip already played this turn
	private static final int SHELL_REFRESH_TICKS = 3;
	private static final ResourceLocation STUN_IMMUNITY_ID = new ResourceLocation("epicfight", "stun_immunity");
	/**
	 * UUIDs of players holding crouch during a refill. add returning true marks the first held
	 * tick, so startCharge runs once per hold.
	 */
	private static final Set<UUID> HOLDING = ConcurrentHashMap.newKeySet();

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity.m_9236_().m_5776_()) return;
		if (entity.m_21023_(ModEffects.IRON_WALL.get())) {
			// Damage carrying this tag passes at full amount and does not spend the shell.
			if (event.getSource().m_269533_(DamageTypeTags.f_268524_)) return;
			long currentTime = entity.m_9236_().m_46467_();
			long lastHitTime = entity.getPersistentData().m_128454_(LAST_HIT_KEY);
			// Hits arriving inside the refill window are left unchanged; for example, a reduced
			// hit at time 1000 blocks further reductions until 1200.
			if (currentTime - lastHitTime >= COOLDOWN_TICKS) {
				float incoming = event.getAmount();
				event.setAmount(incoming * 0.1f);
				entity.m_9236_().m_5594_(null, entity.m_20183_(),
						SoundEvents.f_12600_, SoundSource.PLAYERS, 1.0f, 0.0f);
				entity.m_9236_().m_5594_(null, entity.m_20183_(),
						SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0f, 0.0f);
				entity.m_9236_().m_5594_(null, entity.m_20183_(),
						SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0f, 0.7f);
				entity.getPersistentData().m_128356_(LAST_HIT_KEY, currentTime);
				// Clearing the flag lets the tick handler play the ready cue again once this new
				// refill ends.
				entity.getPersistentData().m_128379_(PINGED_KEY, false);
				IronWallShieldEntity.playBreak(entity);
				// Only big hits count toward the absorb advancement
				if (incoming >= ABSORB_ADVANCEMENT_DAMAGE && entity instanceof ServerPlayer player) {
					ModCriteriaTriggers.IRON_WALL_ABSORB.trigger(player);
				}
			}
		}
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		if (entity.m_9236_().m_5776_()) return;
		if (!entity.m_21023_(ModEffects.IRON_WALL.get())) {
			HOLDING.remove(entity.m_20148_());
			return;
		}
		long currentTime = entity.m_9236_().m_46467_();
		long lastHitTime = entity.getPersistentData().m_128454_(LAST_HIT_KEY);
		// A stored time of 0 counts as never hit, giving no cooldown and no ready cue.
		boolean onCooldown = lastHitTime > 0 && (currentTime - lastHitTime) < COOLDOWN_TICKS;
		if (entity instanceof Player player) {
			if (onCooldown && player.m_6144_()) {
				// Held crouch starts the charge animation; the extra -2 per tick refills at SHIFT_SPEED times the normal rate
				if (HOLDING.add(entity.m_20148_())) {
					long elapsed = currentTime - lastHitTime;
					float progress = elapsed / (float) COOLDOWN_TICKS;
					// Example: 50 ticks into the refill gives progress 0.25 and ceil(150 / 3) = 50
					// ticks left at the sped-up rate.
					int ticksLeft = (int) Math.ceil((COOLDOWN_TICKS - elapsed) / (double) SHIFT_SPEED);
					IronWallShieldEntity.startCharge(entity, progress, ticksLeft);
				}
				// Moving the stored hit time back 2 ticks while the clock advances 1 gives 3 ticks
				// of refill per tick.
				lastHitTime -= 2;
				entity.getPersistentData().m_128356_(LAST_HIT_KEY, lastHitTime);
				// Recomputed so that a hold which finishes the refill on this tick reaches the
				// ready branch below in the same tick.
				onCooldown = (currentTime - lastHitTime) < COOLDOWN_TICKS;
			} else if (HOLDING.remove(entity.m_20148_())) {
				// Releasing crouch after the refill has already finished skips cancelCharge.
				if (onCooldown) IronWallShieldEntity.cancelCharge(entity);
			}
		}
		// "Shield ready" pip once, the tick the refill completes (including sneak-accelerated refills);
		// if completeCharge handles the finish, the ready pip is skipped
		boolean alreadyPinged = entity.getPersistentData().m_128471_(PINGED_KEY);
		// Runs at most once per refill because the flag is set before anything else.
		if (lastHitTime > 0 && !alreadyPinged && !onCooldown) {
			entity.getPersistentData().m_128379_(PINGED_KEY, true);
			if (!IronWallShieldEntity.completeCharge(entity)) {
				IronWallShieldEntity.playReady(entity);
			}
		}
		if (!onCooldown) {
			// Keep stun immunity up while the shell is ready
			holdShell(entity);
		}
	}

	/** Refreshes Epic Fight's stun immunity, if that effect is registered. */
	private static void holdShell(LivingEntity entity) {
		// Looked up by id on every call. When no effect with that id is registered, the method
		// does nothing.
		MobEffect stunImmunity = ForgeRegistries.MOB_EFFECTS.getValue(STUN_IMMUNITY_ID);
		if (stunImmunity == null) return;
		// A 3-tick duration, renewed on every ready tick, so immunity lapses about three ticks
		// after the shell goes on cooldown or the effect ends.
		entity.m_7292_(new MobEffectInstance(stunImmunity, SHELL_REFRESH_TICKS, 0,
				false, false, false));
	}

}
