// Stand-in for Epic Fight's mod class: registers its entries and hooks patches into damage and ticks.
package yesman.epicfight.main;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * Registers one effect and the mod's attributes, then passes attacks on server players and living
 * ticks to their patches; the real Epic Fight mod registers far more content than this stub.
 */
@Mod("epicfight")
public class EpicFightMod {
    public EpicFightMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        DeferredRegister<MobEffect> effects = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "epicfight");
        effects.register("stun_immunity", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x9A9A9A));
        effects.register(bus);
        EpicFightAttributes.ATTRIBUTES.register(bus);
        Player.EXTRA_ATTRIBUTES.add(EpicFightAttributes.STUN_ARMOR);
        MinecraftForge.EVENT_BUS.register(EpicFightMod.class);
    }

    /** Every attack on a server player runs its TAKE_DAMAGE_EVENT_ATTACK listeners first; a parried one is cancelled. */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), ServerPlayerPatch.class);
        if (patch == null) return;
        boolean parried = patch.isParrying();
        patch.getEventListener().triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, new TakeDamageEvent(event.getSource(), parried));
        if (parried) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) patch.tick();
    }
}
