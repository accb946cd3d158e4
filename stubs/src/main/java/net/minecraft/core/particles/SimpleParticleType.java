// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle type with no settings.
package net.minecraft.core.particles;

import com.google.gson.JsonObject;
import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final Deserializer<SimpleParticleType> DESERIALIZER = new Deserializer<>() {
        @Override
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) {
            return (SimpleParticleType) type;
        }

        @Override
        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) {
            return (SimpleParticleType) type;
        }
    };
    private final Codec<SimpleParticleType> codec = Codec.of(t -> DataResult.success(new JsonObject()), json -> DataResult.success(this));

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }

    @Override
    public Codec<SimpleParticleType> m_7652_() {
        return codec;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
    }

    @Override
    public String m_5942_() {
        // A type with no registered id gives the text "null" here, while Minecraft calls toString
        // on the missing key and so throws.
        return String.valueOf(BuiltInRegistries.f_257034_.m_7981_(this));
    }
}
