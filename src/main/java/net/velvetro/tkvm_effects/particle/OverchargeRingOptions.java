/*
 * Carries a direction, size and tier for the ring particle and converts them to and from three
 * forms. One is a Codec for structured data. Another is a space-separated text form, read by
 * DESERIALIZER and written by m_5942_. The third is a compact network form, written by m_7711_ and
 * read back by the deserializer's buffer method, which must consume fields in the same order and
 * widths the writer uses.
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
 * Spawn options for the overcharge ring particle.
 *
 * @param dir  direction vector
 * @param size ring size
 * @param tier tier level
 */
public record OverchargeRingOptions(Vec3 dir, float size, int tier) implements ParticleOptions {

    /**
     * A vector must be a list of exactly three doubles, and any other count yields an error result
     * instead of an exception; for example, [0,1] fails and [0,1,0] gives (0,1,0).
     */
    private static final Codec<Vec3> VEC3 = Codec.DOUBLE.listOf().comapFlatMap(list ->
            list.size() == 3
                    ? DataResult.success(new Vec3(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Expected 3 doubles"),
            v -> List.of(v.f_82479_, v.f_82480_, v.f_82481_));

    public static final Codec<OverchargeRingOptions> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            VEC3.fieldOf("dir").forGetter(OverchargeRingOptions::dir),
            Codec.FLOAT.fieldOf("size").forGetter(OverchargeRingOptions::size),
            Codec.INT.fieldOf("tier").forGetter(OverchargeRingOptions::tier)
    ).apply(inst, OverchargeRingOptions::new));

    @SuppressWarnings("deprecation")
    public static final ParticleOptions.Deserializer<OverchargeRingOptions> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public OverchargeRingOptions m_5739_(ParticleType<OverchargeRingOptions> type,
                                                     StringReader reader) throws CommandSyntaxException {
                    // Expects text of the form " x y z size tier" after the type id, each value
                    // preceded by one space, as in " 0 1 0 1.5 2"; any mismatch throws
                    // CommandSyntaxException.
                    reader.expect(' ');
                    double x = reader.readDouble();
                    reader.expect(' ');
                    double y = reader.readDouble();
                    reader.expect(' ');
                    double z = reader.readDouble();
                    reader.expect(' ');
                    float size = reader.readFloat();
                    reader.expect(' ');
                    int tier = reader.readInt();
                    return new OverchargeRingOptions(new Vec3(x, y, z), size, tier);
                }

                @Override
                public OverchargeRingOptions m_6507_(ParticleType<OverchargeRingOptions> type,
                                                     FriendlyByteBuf buf) {
                    // Java evaluates arguments left to right, so the reads occur in write order:
                    // three floats for dir, a float for size, then one byte for tier.
                    Vec3 dir = new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat());
                    return new OverchargeRingOptions(dir, buf.readFloat(), buf.readByte());
                }
            };

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.OVERCHARGE_RING.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat((float) dir.f_82479_).writeFloat((float) dir.f_82480_).writeFloat((float) dir.f_82481_);
        buf.writeFloat(size);
        // The tier travels as a single byte, so readByte on the other side returns it only within
        // −128..127.
        buf.writeByte(tier);
    }

    @Override
    public String m_5942_() {
        // Writes the type's registry name followed by the same five values the text reader
        // expects, with dir rounded to three decimals and size to two.
        return String.format(Locale.ROOT, "%s %.3f %.3f %.3f %.2f %d",
                BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()),
                dir.f_82479_, dir.f_82480_, dir.f_82481_, size, tier);
    }
}
