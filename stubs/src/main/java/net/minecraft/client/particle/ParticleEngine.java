// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: particle providers, sprite sets and live particles.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ResourceLocation, SpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** Builds the type's sprite set from assets/<ns>/particles/<path>.json (a missing file is an error) and keeps the provider. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read here, at registration. Minecraft instead registers an empty sprite set
        // and fills it from the particle JSON and the atlas on each resource reload.
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        SpriteSet sprites = loadSprites(id);
        spriteSets.put(id, sprites);
        providers.put(type, registration.create(sprites));
    }

    private static SpriteSet loadSprites(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.m_135815_() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing particle definition " + path + " for " + id);
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<TextureAtlasSprite> frames = new ArrayList<>();
            int count = json.getAsJsonArray("textures").size();
            for (JsonElement texture : json.getAsJsonArray("textures")) {
                float v0 = frames.size() / (float) count;
                // Each frame is a band of the whole unit texture, with u from 0 to 1 and v from
                // i/count to (i+1)/count, so with three textures the second gets v 1/3 to 2/3.
                // Minecraft instead stitches each texture into the particle atlas and takes the
                // UVs from there.
                frames.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString()), 0.0F, 1.0F, v0, v0 + 1.0F / count));
            }
            if (frames.isEmpty()) throw new IllegalStateException("No textures in particle definition " + path);
            return new SpriteSet() {
                @Override
                public TextureAtlasSprite m_5819_(int age, int lifetime) {
                    return frames.get(age * (frames.size() - 1) / lifetime);
                }

                @Override
                public TextureAtlasSprite m_213979_(RandomSource random) {
                    return frames.get(random.m_188503_(frames.size()));
                }
            };
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable particle definition " + path, e);
        }
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() {
        return providers;
    }

    public Map<ResourceLocation, SpriteSet> getSpriteSets() {
        return spriteSets;
    }

    /** Makes a particle through the type's provider; types with no provider make none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        if (provider == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // The particle joins one unbounded list at once. Minecraft queues new particles until the
        // next tick and keeps each render type in a queue capped at a fixed size that evicts the
        // oldest.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public List<Particle> getParticles() {
        return particles;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) {
            if (p.isAlive()) p.m_5989_();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    /** Draws each live particle between its render type's begin and end. */
    public void render(Camera camera, float partialTick) {
        Tesselator tesselator = Tesselator.getInstance();
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle p : particles) byType.computeIfAbsent(p.m_7556_(), t -> new ArrayList<>()).add(p);
        for (Map.Entry<ParticleRenderType, List<Particle>> e : byType.entrySet()) {
            e.getKey().m_6505_(tesselator.m_85915_(), textureManager);
            for (Particle p : e.getValue()) p.m_5744_(tesselator.m_85915_(), camera, partialTick);
            e.getKey().m_6294_(tesselator);
        }
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
