// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption: a particle showing a block.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    public BlockState getState() {
        return state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return type;
    }

    /** The stand-in sends the block by its name. */
    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.m_130070_(state.getBlock().toString());
    }

    @Override
    public String m_5942_() {
        // Uses the state's toString, where Minecraft writes the state in command syntax, the block
        // id with its properties in brackets.
        return BuiltInRegistries.f_257034_.m_7981_(type) + " " + state;
    }
}
