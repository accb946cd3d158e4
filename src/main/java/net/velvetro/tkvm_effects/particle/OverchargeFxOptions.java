/*
 * Particle options record holding an int kind, an int level, a direction vector and two floats. It
 * has three forms that must agree on field order: the map CODEC, the space-separated text read by
 * DESERIALIZER.m_5739_ and written by m_5942_, and the byte buffer read by DESERIALIZER.m_6507_
 * and written by m_7711_. m_6012_ ties every instance to ModParticles.OVERCHARGE_FX.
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
 * 参数化粒子类型 – 携带 FX 种类、朝向、等级、以及发射器缩放。
 *
 * 注意：若后续调整字段含义，须保持 codec/serializer 读写顺序一致。
 */
public record OverchargeFxOptions(int kind,
                                  int level,
                                  Vec3 dir,
                                  float length,
                                  float size) implements ParticleOptions {

    // 模式枚举
    public static final int BEAM = 0;   // 光束
    public static final int RING = 1;   // 环
    public static final int IMPACT = 2; // 落点

    /**
     * Stores a Vec3 as a list of x, y, z doubles. A list of any other length, such as [1, 0],
     * decodes to an error result instead of a vector.
     */
    private static final Codec<Vec3> VEC3 = Codec.DOUBLE.listOf().comapFlatMap(
            l -> l.size() == 3
                    ? DataResult.success(new Vec3(l.get(0), l.get(1), l.get(2)))
                    : DataResult.error(() -> "Expected 3 doubles"),
            v -> List.of(v.f_82479_, v.f_82480_, v.f_82481_)
    );

    public static final Codec<OverchargeFxOptions> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.INT.fieldOf("kind").forGetter(OverchargeFxOptions::kind),
                    Codec.INT.fieldOf("level").forGetter(OverchargeFxOptions::level),
                    VEC3.fieldOf("dir").forGetter(OverchargeFxOptions::dir),
                    Codec.FLOAT.fieldOf("length").forGetter(OverchargeFxOptions::length),
                    Codec.FLOAT.fieldOf("size").forGetter(OverchargeFxOptions::size)
            ).apply(instance, OverchargeFxOptions::new)
    );

    public static final ParticleOptions.Deserializer<OverchargeFxOptions> DESERIALIZER =
            new Deserializer<>() {
                @Override
                public OverchargeFxOptions m_5739_(ParticleType<OverchargeFxOptions> type, StringReader reader) throws CommandSyntaxException {
                    // The reader must sit just before a space. Seven space-prefixed values follow
                    // in record order, and a missing space or non-number makes the reader throw
                    // CommandSyntaxException.
                    reader.expect(' ');
                    int kind = reader.readInt();
                    reader.expect(' ');
                    int level = reader.readInt();
                    reader.expect(' ');
                    double dx = reader.readDouble();
                    reader.expect(' ');
                    double dy = reader.readDouble();
                    reader.expect(' ');
                    double dz = reader.readDouble();
                    reader.expect(' ');
                    float length = reader.readFloat();
                    reader.expect(' ');
                    float size = reader.readFloat();
                    return new OverchargeFxOptions(kind, level, new Vec3(dx, dy, dz), length, size);
                }

                @Override
                public OverchargeFxOptions m_6507_(ParticleType<OverchargeFxOptions> type, FriendlyByteBuf buf) {
                    // readByte returns a signed byte, so kind and level survive only between -128
                    // and 127. A level of 200 written by m_7711_ reads back as -56.
                    int kind = buf.readByte();
                    int level = buf.readByte();
                    // dir travels as three floats, so its doubles lose precision. The arguments
                    // evaluate left to right as x, y, z, matching m_7711_.
                    Vec3 dir = new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat());
                    float length = buf.readFloat();
                    float size = buf.readFloat();
                    return new OverchargeFxOptions(kind, level, dir, length, size);
                }
            };

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.OVERCHARGE_FX.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        // writeByte keeps only the low 8 bits of kind and level, which the readByte calls in
        // m_6507_ then sign-extend.
        buf.writeByte(kind);
        buf.writeByte(level);
        buf.writeFloat((float) dir.f_82479_).writeFloat((float) dir.f_82480_).writeFloat((float) dir.f_82481_);
        buf.writeFloat(length);
        buf.writeFloat(size);
    }

    @Override
    public String m_5942_() {
        // Prints the registry key of m_6012_(), then the fields in the order m_5739_ reads them.
        // dir is rounded to 3 decimals and length and size to 2, so a length of 1.23456 prints as
        // 1.23.
        return String.format(Locale.ROOT,
                "%s %d %d %.3f %.3f %.3f %.2f %.2f",
                BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()),
                kind, level, dir.f_82479_, dir.f_82480_, dir.f_82481_, length, size);
    }
}
