/*
 * Client-only, mod-bus subscriber that links five entity types to renderer factories when the
 * renderer registration event fires. Three of the renderers are separate classes; the two arrow
 * renderers are nested here and differ from ArrowRenderer only in the texture they return.
 */
package net.velvetro.tkvm_effects.client;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.velvetro.tkvm_effects.TkvmEffects;
import net.velvetro.tkvm_effects.entity.ChargedRainArrow;
import net.velvetro.tkvm_effects.entity.GhostRainArrow;
import net.velvetro.tkvm_effects.init.ModEntities;

/**
 * Registers entity renderers for the mod's projectiles/visuals.
 */
@Mod.EventBusSubscriber(modid = TkvmEffects.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientRenderRegistration {

    /**
     * This is the only texture defined in this file, and both nested arrow renderers return it for
     * every entity.
     */
    private static final ResourceLocation GHOST_ARROW_TEXTURE =
            new ResourceLocation(TkvmEffects.MODID, "textures/entity/projectile/ghost_rain_arrow.png");

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The .get() calls need the entity types to be registered already. The mod constructor
        // arranges this by attaching ModEntities.ENTITY_TYPES to the mod bus before this event
        // fires.
        event.registerEntityRenderer(ModEntities.GHOST_RAIN_ARROW.get(), GhostArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.CHARGED_RAIN_ARROW.get(), ChargedArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.STORM_BOLT.get(), StormBoltRenderer::new);
        event.registerEntityRenderer(ModEntities.IRON_WALL_SHIELD.get(), IronWallShieldRenderer::new);
        event.registerEntityRenderer(ModEntities.OVERCHARGE_BEAM.get(), OverchargeBeamRenderer::new);
    }

    /**
     * Apart from the texture, everything is inherited from ArrowRenderer.
     */
    public static class GhostArrowRenderer extends ArrowRenderer<GhostRainArrow> {
        public GhostArrowRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(GhostRainArrow entity) {
            return GHOST_ARROW_TEXTURE;
        }
    }

    public static class ChargedArrowRenderer extends ArrowRenderer<ChargedRainArrow> {
        public ChargedArrowRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(ChargedRainArrow entity) {
            // Reuses the ghost arrow texture.
            return GHOST_ARROW_TEXTURE;
        }
    }
}
