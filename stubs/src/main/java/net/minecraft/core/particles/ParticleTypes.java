// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the vanilla particle types used.
package net.minecraft.core.particles;

import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleTypes {
    public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType(false));
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false));
    public static final SimpleParticleType f_123810_ = register("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType f_175830_ = register("electric_spark", new SimpleParticleType(false));
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", blockType());
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", blockType());

    private static <T extends ParticleType<?>> T register(String name, T type) {
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    /** Block particles are sent by block name; the stand-in client only records them, so nothing reads one back. */
    private static ParticleType<BlockParticleOption> blockType() {
        ParticleOptions.Deserializer<BlockParticleOption> noRead = new ParticleOptions.Deserializer<>() {
            @Override
            public BlockParticleOption m_5739_(ParticleType<BlockParticleOption> type, StringReader reader) {
                // Throws, so /particle with a block type fails here, unlike Minecraft, whose
                // deserializer reads a block state from the command.
                throw new UnsupportedOperationException("block particles are not parsed by the stand-in");
            }

            @Override
            public BlockParticleOption m_6507_(ParticleType<BlockParticleOption> type, FriendlyByteBuf buf) {
                throw new UnsupportedOperationException("block particles are not read back by the stand-in");
            }
        };
        return new ParticleType<>(false, noRead) {
            @Override
            public Codec<BlockParticleOption> m_7652_() {
                // Encodes the state's text and never decodes, unlike Minecraft, whose codec
                // round-trips the block state.
                return Codec.of(o -> DataResult.success(new JsonPrimitive(o.getState().toString())),
                        json -> DataResult.error(() -> "block particles are not read back by the stand-in"));
            }
        };
    }
}
