/*
 * Client-side visuals and sounds for the overcharge effect while the local player draws a bow.
 * Each client tick watches the activation flag in the player's persistent data. Once the bow is no
 * longer drawn, it clears the three overcharge flags, stops the two charge sounds and plays the
 * depower sound. Camera-angle events shake the view between 50 and 100 ticks of drawing at
 * amplifier 3 or more and store shakeIntensity, which FOV events reuse as jitter on top of a slow
 * zoom. A sound hook mutes the shot of a bow the local player released after 100 ticks of drawing.
 */
package net.velvetro.tkvm_effects.event;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.init.ModEffects;

@Mod.EventBusSubscriber(modid = "tkvm_effects", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class OverchargeClientEvents {
	/**
	 * Zoom fraction from 0 to 1, shared across FOV events and reset to 0 whenever the bow draw,
	 * the effect or the activation flag is absent.
	 */
	private static float currentZoomProgress = 0.0f;
	/**
	 * Added once per FOV event rather than once per tick; going from 0 to at least 1 takes about
	 * 3,334 events.
	 */
	private static final float ZOOM_SPEED = 0.0003f;
	/**
	 * Written by onCameraShake and read by onComputeFov, so the FOV jitter follows the most recent
	 * shake value.
	 */
	private static float shakeIntensity = 0.0f;
	/**
	 * Ticks the local player has drawn a bow, kept after the release for the shot sound, which
	 * arrives once the draw has ended.
	 */
	private static int lastDrawTicks = 0;

	static void playDepower() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null) return;
		mc.f_91074_.m_9236_().m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
				SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 0.9f, false);
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Player player = Minecraft.m_91087_().f_91074_;
		if (player == null) return;
		if (player.m_6117_()) lastDrawTicks = player.m_21211_().m_41720_() instanceof BowItem ? player.m_21252_() : 0;
		// Once the overcharge has started and the player is no longer drawing a bow,
		// reset the flags, stop the charge sounds and play the depower sound
		if (!player.getPersistentData().m_128471_("tkvm_overcharge_activation_fired")) return;
		// While the player is still drawing a bow the flags are kept. A release, or using a
		// non-bow item, falls through to the reset.
		if (player.m_6117_() && player.m_21211_().m_41720_() instanceof BowItem) return;
		player.getPersistentData().m_128379_("tkvm_overcharge_activation_fired", false);
		player.getPersistentData().m_128379_("tkvm_overcharge_burst_fired", false);
		player.getPersistentData().m_128379_("tkvm_warden_sound_fired", false);
		stopOverchargeSounds();
		playDepower();
	}

	static void stopOverchargeSounds() {
		Minecraft mc = Minecraft.m_91087_();
		mc.m_91106_().m_120386_(SoundEvents.f_11737_.m_11660_(), SoundSource.PLAYERS);
		mc.m_91106_().m_120386_(SoundEvents.f_215772_.m_11660_(), SoundSource.PLAYERS);
	}

	/**
	 * LOWEST priority means these offsets are added after other listeners have set the angles.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onCameraShake(ViewportEvent.ComputeCameraAngles event) {
		if (event.getCamera().m_90592_() instanceof Player player) {
			if (player.m_6117_() && player.m_21211_().m_41720_() instanceof BowItem && player.m_21023_(ModEffects.OVERCHARGE.get())) {
				var effect = player.m_21124_(ModEffects.OVERCHARGE.get());
				int amp = effect != null ? effect.m_19564_() : 0;
				int useDuration = player.m_21252_();
				if (amp >= 3 && useDuration >= 50 && useDuration < 100) {
					// Example: 75 ticks of drawing gives progress 0.5 and an intensity of 0.06, so
					// each angle is nudged by (2r - 1) * 0.06 for a random r.
					float progress = Math.min(1.0f, (useDuration - 50) / 50.0f);
					shakeIntensity = progress * 0.12f;
					event.setPitch(event.getPitch() + (player.m_217043_().m_188501_() * 2.0f - 1.0f) * shakeIntensity);
					event.setYaw(event.getYaw() + (player.m_217043_().m_188501_() * 2.0f - 1.0f) * shakeIntensity);
					event.setRoll(event.getRoll() + (player.m_217043_().m_188501_() * 2.0f - 1.0f) * shakeIntensity);
				} else {
					shakeIntensity = 0.0f;
				}
			} else {
				shakeIntensity = 0.0f;
			}
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onComputeFov(ViewportEvent.ComputeFov event) {
		if (event.getCamera().m_90592_() instanceof Player player) {
			if (player.m_6117_() && player.m_21211_().m_41720_() instanceof BowItem && player.m_21023_(ModEffects.OVERCHARGE.get())) {
				boolean hasStartedCharging = player.getPersistentData().m_128471_("tkvm_overcharge_activation_fired");
				boolean isChargeReady = player.getPersistentData().m_128471_("tkvm_overcharge_burst_fired");
				if (!hasStartedCharging) {
					currentZoomProgress = 0.0f;
				} else if (!isChargeReady && currentZoomProgress < 1.0f) {
					currentZoomProgress += ZOOM_SPEED;
				}
				float jitter = (shakeIntensity > 0.0f) ? (player.m_217043_().m_188501_() - 0.5f) * (shakeIntensity * 0.5f) : 0.0f;
				// At full zoom the FOV is scaled by 0.7, plus a jitter of up to ±0.25 times
				// shakeIntensity.
				float fovModifier = 1.0f - (currentZoomProgress * 0.3f) + jitter;
				event.setFOV(event.getFOV() * fovModifier);
			} else {
				currentZoomProgress = 0.0f;
			}
		}
	}

	@SubscribeEvent
	public static void onPlaySound(PlaySoundEvent event) {
		if (event.getSound() != null && (event.getSound().m_7904_().m_135815_().equals("entity.arrow.shoot") ||
				event.getSound().m_7904_().m_135815_().equals("entity.snowball.throw"))) {
			Minecraft mc = Minecraft.m_91087_();
			// Mutes the first arrow-shoot or snowball-throw sound after the local player with
			// overcharge released a bow drawn at least 100 ticks, the point where the shake window
			// ends; while the player still draws, the sound is another's.
			if (mc.f_91074_ != null && mc.f_91074_.m_21023_(ModEffects.OVERCHARGE.get()) && !mc.f_91074_.m_6117_() && lastDrawTicks >= 100) {
				lastDrawTicks = 0;
				event.setSound(null);
			}
		}
	}
}
