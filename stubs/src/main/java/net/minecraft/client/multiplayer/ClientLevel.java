// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level.
package net.minecraft.client.multiplayer;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private int skyFlashTime;

    public ClientLevel(Minecraft minecraft, Map<BlockPos, BlockState> blocks) {
        super(true, blocks);
        this.minecraft = minecraft;
    }

    public Iterable<Entity> m_104735_() {
        return getAllEntities();
    }

    /** Adds a client entity without join events (the server already posted them for the original). */
    public void addEntity(Entity entity) {
        entities.put(entity.m_19879_(), entity);
    }

    /** Follows the server's clock and weather, then ticks the client entities. */
    public void tick(long serverTime, boolean serverThundering) {
        gameTime = serverTime;
        thundering = serverThundering;
        if (skyFlashTime > 0) skyFlashTime--;
        tickEntities();
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        minecraft.particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        minecraft.m_91106_().play(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch, x, y, z));
    }

    /** On the client a sound is played here only for the local player's own actions. */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.m_6263_(except, x, y, z, sound, source, volume, pitch);
        if (except != null && except == minecraft.f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    @Override
    public void m_6580_(int ticks) {
        skyFlashTime = ticks;
    }

    public int getSkyFlashTime() {
        return skyFlashTime;
    }
}
