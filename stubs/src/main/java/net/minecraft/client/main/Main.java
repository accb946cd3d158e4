// Stand-in for Minecraft's client entry point net.minecraft.client.main.Main: the example that loads the mod in the stand-in host.
package net.minecraft.client.main;

import java.util.Map;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class Main {
    /**
     * Unlike Minecraft's client Main, which parses the launch options in args and starts the game
     * window and its loop, this one ignores args and loads the mod through ModLoader. It prints
     * the effects, particle types, entity types and criteria triggers in the mod's namespace, and
     * the messages on its network channel. It then runs a short server-side demo and returns.
     */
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
        bleedingDemo(new MinecraftServer(loader.getAdvancements()));
    }

    /** A stone floor, a player and a zombie; the zombie gets bleeding II for 100 ticks as /effect gives it; then the server stops. */
    private static void bleedingDemo(MinecraftServer server) {
        ServerLevel level = server.overworld();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) level.setBlock(new BlockPos(x, -1, z), Blocks.STONE.m_49966_());
        }
        server.login("Steve").m_6034_(0, 0, 0);
        Zombie zombie = new Zombie(Zombie.TYPE, level);
        zombie.m_6034_(3, 0, 0);
        level.m_7967_(zombie);
        MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("tkvm_effects:bleeding"));
        zombie.m_7292_(new MobEffectInstance(bleeding, 100, 1));
        System.out.println("/effect give zombie tkvm_effects:bleeding 5 1 -> zombie health " + zombie.getHealth());
        float health = zombie.getHealth();
        for (int tick = 1; tick <= 60; tick++) {
            server.tick();
            if (zombie.getHealth() != health) {
                System.out.println("  tick " + tick + ": zombie health " + zombie.getHealth() + " (-" + (health - zombie.getHealth()) + ")");
                health = zombie.getHealth();
            }
        }
        server.stop();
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
