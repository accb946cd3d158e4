/*
 * Describes a storm cloud particle with two values, a dark-at tick held as a long and a float
 * scale, and carries them by three routes. The record codec uses the fields dark_at and scale. A
 * binary buffer is written by m_7711_ and read back by the deserializer's m_6507_ in the same
 * order. A text form is printed by m_5942_ and parsed by m_5739_. m_6012_ ties every instance to
 * ModParticles.STORM_CLOUD.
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
import net.velvetro.tkvm_effects.init.ModParticles;

/**
 * Parameters for the storm cloud particle: the world tick at which the cloud
 * turns dark and its scale.
 */
public record StormCloudParticleOptions(long darkAtTick, float scale) implements ParticleOptions {

    /**
     * Both codec fields are required, so data that lacks either dark_at or scale fails to decode
     * instead of falling back to a default.
     */
    public static final Codec<StormCloudParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("dark_at").forGetter(StormCloudParticleOptions::darkAtTick),
            Codec.FLOAT.fieldOf("scale").forGetter(StormCloudParticleOptions::scale)
    ).apply(instance, StormCloudParticleOptions::new));

    public static final Deserializer<StormCloudParticleOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public StormCloudParticleOptions m_5739_(ParticleType<StormCloudParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            // Each value must be preceded by exactly one space. A missing space or a non-numeric
            // token makes the reader throw CommandSyntaxException instead of returning a partly
            // filled record.
            reader.expect(' ');
            long darkAt = reader.readLong();
            reader.expect(' ');
            float scale = reader.readFloat();
            return new StormCloudParticleOptions(darkAt, scale);
        }

        @Override
        public StormCloudParticleOptions m_6507_(ParticleType<StormCloudParticleOptions> type, FriendlyByteBuf buf) {
            // Reads the long before the float, the same order in which m_7711_ writes them;
            // changing the order on only one side would misread both values.
            return new StormCloudParticleOptions(buf.readLong(), buf.readFloat());
        }
    };

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.STORM_CLOUD.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeLong(this.darkAtTick);
        buf.writeFloat(this.scale);
    }

    @Override
    public String m_5942_() {
        // The scale is printed with two decimals, so 1.234 becomes 1.23 and the text does not
        // always reproduce the exact float. The tick is printed in full.
        return String.format(Locale.ROOT, "%s %d %.2f", BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()), this.darkAtTick, this.scale);
    }
}
