/*
 * Carries a colour vector and a float scale for the mod's dust particle, by the same three routes
 * as the other options records. The codec stores the colour under color through
 * ExtraCodecs.f_252432_. The buffer pair writes the colour with m_269582_ and reads it with
 * m_269394_, followed by the scale. The text form is four space-separated floats read as red,
 * green, blue and scale. m_6012_ ties the record to ModParticles.DUST.
 */
package net.velvetro.tkvm_effects.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;
import net.velvetro.tkvm_effects.init.ModParticles;

import org.joml.Vector3f;

/**
 * Dust particle options that carry a colour and a scale.
 */
public record TkvmDustOptions(Vector3f color, float scale) implements ParticleOptions {

    /**
     * Both color and scale are required; neither has a default.
     */
    public static final Codec<TkvmDustOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.f_252432_.fieldOf("color").forGetter(TkvmDustOptions::color),
            Codec.FLOAT.fieldOf("scale").forGetter(TkvmDustOptions::scale)
    ).apply(instance, TkvmDustOptions::new));

    public static final Deserializer<TkvmDustOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public TkvmDustOptions m_5739_(ParticleType<TkvmDustOptions> type, StringReader reader) throws CommandSyntaxException {
            // Parses the three colour components and the scale in that order, each after one
            // space; a malformed token throws CommandSyntaxException.
            reader.expect(' ');
            float r = reader.readFloat();
            reader.expect(' ');
            float g = reader.readFloat();
            reader.expect(' ');
            float b = reader.readFloat();
            reader.expect(' ');
            float scale = reader.readFloat();
            return new TkvmDustOptions(new Vector3f(r, g, b), scale);
        }

        @Override
        public TkvmDustOptions m_6507_(ParticleType<TkvmDustOptions> type, FriendlyByteBuf buf) {
            // The colour read must come before the scale read, mirroring m_7711_, because both
            // share one buffer position.
            return new TkvmDustOptions(buf.m_269394_(), buf.readFloat());
        }
    };

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.DUST.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        // The colour is written first and the scale last, the order m_6507_ expects.
        buf.m_269582_(this.color);
        buf.writeFloat(this.scale);
    }

    @Override
    public String m_5942_() {
        // Two decimals per value, so a component of 0.456 prints as 0.46.
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f",
                BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()),
                this.color.x(), this.color.y(), this.color.z(), this.scale);
    }
}
