// Stand-in for Forge's mod loading (FML): finds the mod through mods.toml and @Mod, builds it, and runs its lifecycle as a client does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Unlike Forge, which discovers mods through its locators, this stub builds one mod per JVM from
 * the classpath's mods.toml, with the distribution forced to CLIENT. It then posts registration,
 * common setup, particle, renderer and load-complete events in that order on the calling thread.
 */
public final class ModLoader {
    /**
     * Only the first modId line of mods.toml counts, matched by regex rather than read with a TOML
     * parser as in Forge.
     */
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static ModLoader loaded;

    private final String modId;
    private final Object mod;
    private final IEventBus modEventBus = new EventBus();
    private final Minecraft minecraft;
    private final Map<ResourceLocation, JsonObject> advancements = new LinkedHashMap<>();

    /** Loads the mod on the classpath once per JVM (its registries are global, as in the game) and returns it. */
    public static synchronized ModLoader load() {
        if (loaded == null) loaded = new ModLoader();
        return loaded;
    }

    private ModLoader() {
        FMLEnvironment.dist = net.minecraftforge.api.distmarker.Dist.CLIENT;
        bootstrap();
        URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        this.modId = readModId(toml);
        this.minecraft = new Minecraft();
        List<Class<?>> classes = new ArrayList<>();
        List<Class<?>> modClasses = scan(toml, classes);
        // 1. construct the host's stand-in mods (Epic Fight), then the mod, each with the mod bus
        Object built = null;
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modEventBus));
        try {
            // All @Mod classes share one mod bus here, whereas Forge gives each mod its own bus.
            for (Class<?> c : modClasses) built = c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
        this.mod = built;
        // 2. event bus subscribers, on their bus and side
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // Subscribers come from every class on the root, and the annotation's modid is not
            // checked, whereas Forge matches it against the mod.
            if (sub == null || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // 3. registration, 4. common setup, 5. client registration, 6. load complete
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) modEventBus.post(new RegisterEvent(registry));
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modEventBus.post(setup);
        setup.runEnqueuedWork();
        modEventBus.post(new RegisterParticleProvidersEvent(minecraft.particleEngine));
        modEventBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.entityRenderers));
        modEventBus.post(new FMLLoadCompleteEvent());
    }

    /** The host's own entries, before any mod registers. */
    private static void bootstrap() {
        for (Class<?> holder : List.of(Attributes.class, MobEffects.class, ParticleTypes.class)) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("arrow"), Arrow.TYPE);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("zombie"), Zombie.TYPE);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("skeleton"), Skeleton.TYPE);
    }

    private static String readModId(URL toml) {
        try (InputStream in = toml.openStream()) {
            Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads every class of the classpath root that holds mods.toml and reads its advancements; returns the @Mod classes, the mod's last. */
    private List<Class<?>> scan(URL toml, List<Class<?>> classes) {
        Class<?> modClass = null;
        List<Class<?>> modClasses = new ArrayList<>();
        try {
            Path root;
            FileSystem jar = null;
            if ("jar".equals(toml.getProtocol())) {
                jar = FileSystems.newFileSystem(Path.of(toml.getPath().substring(5, toml.getPath().indexOf('!')).replace("%20", " ")));
                root = jar.getPath("/");
            } else {
                root = Path.of(toml.toURI()).getParent().getParent();
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (rel.endsWith(".class")) {
                        Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader());
                        classes.add(c);
                        Mod mod = c.getAnnotation(Mod.class);
                        if (mod != null && mod.value().equals(modId)) modClass = c;
                        else if (mod != null) modClasses.add(c);
                    } else if (rel.matches("data/[^/]+/advancements/.+\\.json")) {
                        String[] parts = rel.split("/", 4);
                        String path = parts[3].substring(0, parts[3].length() - 5);
                        advancements.put(new ResourceLocation(parts[1], path), JsonParser.parseString(Files.readString(p)).getAsJsonObject());
                    }
                }
            }
            if (jar != null) jar.close();
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Failed to scan the mod's classes", e);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
        modClasses.add(modClass);
        return modClasses;
    }

    public String getModId() {
        return modId;
    }

    public Object getMod() {
        return mod;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public Map<ResourceLocation, JsonObject> getAdvancements() {
        return advancements;
    }
}
