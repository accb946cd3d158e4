// Stand-in for Minecraft's client entry point net.minecraft.client.main.Main: the example that loads the mod in the stand-in host.
package net.minecraft.client.main;

import java.util.Map;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class Main {
    public static void main(String[] args) throws ReflectiveOperationException {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        ModLoader loader = ModLoader.load();
        String modId = loader.getModId();
        Minecraft mc = loader.getMinecraft();
        System.out.println("Loaded mod " + modId + " (" + loader.getMod().getClass().getName() + ")");
        print("Effects", ForgeRegistries.MOB_EFFECTS, modId, e -> e.getClass().getSimpleName());
        print("Particle types", ForgeRegistries.PARTICLE_TYPES, modId, t -> provider(mc.particleEngine.getProviders().get(t)));
        print("Entity types", ForgeRegistries.ENTITY_TYPES, modId, t -> renderer(mc.entityRenderers.get(t)));
        System.out.println("Criteria triggers:");
        for (ResourceLocation id : CriteriaTriggers.ids()) {
            if (id.getNamespace().equals(modId)) System.out.println("  " + id);
        }
        SimpleChannel channel = (SimpleChannel) Class.forName("net.velvetro.tkvm_effects.init.ModNetwork").getField("CHANNEL").get(null);
        System.out.println("Network channel " + channel.getName() + " (protocol \"" + channel.getVersion() + "\"):");
        for (SimpleChannel.Message<?> m : channel.messages().values()) {
            System.out.println("  #" + m.index() + " " + m.type().getSimpleName() + " " + m.direction());
        }
    }

    private static <T> void print(String title, IForgeRegistry<T> registry, String modId, java.util.function.Function<T, String> detail) {
        Map<ResourceLocation, T> mine = new java.util.LinkedHashMap<>();
        for (T value : registry.getValues()) {
            ResourceLocation id = registry.getKey(value);
            if (id.getNamespace().equals(modId)) mine.put(id, value);
        }
        System.out.println(title + " (" + mine.size() + "):");
        mine.forEach((id, value) -> System.out.println("  " + id + " -> " + detail.apply(value)));
    }

    private static String provider(ParticleProvider<?> provider) {
        return provider == null ? "NO PROVIDER" : "provider " + provider.getClass().getName().replaceAll(".*\\.", "");
    }

    private static String renderer(EntityRenderer<?> renderer) {
        return renderer == null ? "NO RENDERER" : "renderer " + renderer.getClass().getName().replaceAll(".*\\.", "");
    }
}
