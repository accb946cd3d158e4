/*
 * Describes a slash wave with a heading vector, a tangent vector, an integer lifetime, a length
 * and a width, and keeps the same field order on every route. The record codec stores each vector
 * as a three-element list of doubles. The buffer route writes six doubles, the lifetime, then two
 * floats in m_7711_, and m_6507_ reads them back in that order. The text route prints with m_5942_
 * and parses with m_5739_ as nine space-separated numbers. m_6012_ binds the record to
 * ModParticles.SWORD_BEAM.
 */
package net.velvetro.tkvm_effects.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.velvetro.tkvm_effects.init.ModParticles;

/**
 * Parameters for {@link SwordBeamParticle}: a slash wave.
 *
 * @param heading direction the wave travels
 * @param tangent in-plane "length" direction of the blade-shaped wave
 * @param lifetime wave lifetime in ticks
 * @param length wave length along the tangent (blocks)
 * @param width wave width across the tangent (blocks)
 */
public record SwordBeamParticleOptions(Vec3 heading, Vec3 tangent, int lifetime, float length, float width) implements ParticleOptions {

    /**
     * Accepts only lists of exactly three doubles as x, y and z; a list of two or four fails with
     * an error result instead of padding or truncating. Encoding always yields three entries.
     */
    private static final Codec<Vec3> VEC3 = Codec.DOUBLE.listOf().comapFlatMap(
            list -> list.size() == 3
                    ? DataResult.success(new Vec3(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 doubles"),
            v -> List.of(v.f_82479_, v.f_82480_, v.f_82481_)
    );

    /**
     * All five fields are required. A tangent of zero passes here, because SwordBeamParticle
     * handles that case itself.
     */
    public static final Codec<SwordBeamParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            VEC3.fieldOf("heading").forGetter(SwordBeamParticleOptions::heading),
            VEC3.fieldOf("tangent").forGetter(SwordBeamParticleOptions::tangent),
            Codec.INT.fieldOf("lifetime").forGetter(SwordBeamParticleOptions::lifetime),
            Codec.FLOAT.fieldOf("length").forGetter(SwordBeamParticleOptions::length),
            Codec.FLOAT.fieldOf("width").forGetter(SwordBeamParticleOptions::width)
    ).apply(instance, SwordBeamParticleOptions::new));

    public static final Deserializer<SwordBeamParticleOptions> DESERIALIZER = new Deserializer<>() {
        @Override
        public SwordBeamParticleOptions m_5739_(ParticleType<SwordBeamParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            // The expected input is heading x y z, tangent x y z, lifetime, length, width, each
            // after a single space. The lifetime must be an integer token, so 10.5 fails while 10
            // is accepted.
            reader.expect(' ');
            double hx = reader.readDouble();
            reader.expect(' ');
            double hy = reader.readDouble();
            reader.expect(' ');
            double hz = reader.readDouble();
            reader.expect(' ');
            double tx = reader.readDouble();
            reader.expect(' ');
            double ty = reader.readDouble();
            reader.expect(' ');
            double tz = reader.readDouble();
            reader.expect(' ');
            int lifetime = reader.readInt();
            reader.expect(' ');
            float length = reader.readFloat();
            reader.expect(' ');
            float width = reader.readFloat();
            return new SwordBeamParticleOptions(new Vec3(hx, hy, hz), new Vec3(tx, ty, tz), lifetime, length, width);
        }

        @Override
        public SwordBeamParticleOptions m_6507_(ParticleType<SwordBeamParticleOptions> type, FriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the three reads fill x, y and
            // z in order, matching the writes in m_7711_.
            Vec3 heading = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            Vec3 tangent = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            // Left-to-right evaluation also fixes the order lifetime, length, width here. It must
            // stay paired with m_130130_ in m_7711_, since the lifetime uses a different encoding
            // from the floats around it.
            return new SwordBeamParticleOptions(heading, tangent, buf.m_130242_(), buf.readFloat(), buf.readFloat());
        }
    };

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.SWORD_BEAM.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        // The heading goes first, then the tangent, each as x, y, z; m_6507_ relies on this exact
        // sequence.
        buf.writeDouble(this.heading.f_82479_).writeDouble(this.heading.f_82480_).writeDouble(this.heading.f_82481_);
        buf.writeDouble(this.tangent.f_82479_).writeDouble(this.tangent.f_82480_).writeDouble(this.tangent.f_82481_);
        buf.m_130130_(this.lifetime);
        buf.writeFloat(this.length);
        buf.writeFloat(this.width);
    }

    @Override
    public String m_5942_() {
        // Three decimals are kept, so a heading component of 0.12345 prints as 0.123 and parsing
        // the text back gives a slightly different vector.
        return String.format(Locale.ROOT, "%s %.3f %.3f %.3f %.3f %.3f %.3f %d %.3f %.3f",
                BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()),
                this.heading.f_82479_, this.heading.f_82480_, this.heading.f_82481_,
                this.tangent.f_82479_, this.tangent.f_82480_, this.tangent.f_82481_,
                this.lifetime, this.length, this.width);
    }
}
