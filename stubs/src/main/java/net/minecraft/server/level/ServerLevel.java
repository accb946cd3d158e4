// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's level, which ticks and sends to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Every particle batch sent from here, in order, so a run can read them back. */
    public final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false, new HashMap<>());
        this.server = server;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /** Time moves on, every entity ticks, then LevelTickEvent END. */
    public void tick() {
        gameTime++;
        tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        server.getClientLink().entityAdded(entity);
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        server.getClientLink().entityRemoved(entity);
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        SentParticles sent = new SentParticles(null, options, x, y, z, count, dx, dy, dz, speed);
        particles.add(sent);
        for (ServerPlayer player : m_6907_()) server.getClientLink().particlesSent(player, sent);
        return m_6907_().size();
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T options, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        SentParticles sent = new SentParticles(player, options, x, y, z, count, dx, dy, dz, speed);
        particles.add(sent);
        server.getClientLink().particlesSent(player, sent);
        return true;
    }

    /** Recorded, and sent to the attached client (which skips it when it was played for its own player). */
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        super.m_6263_(except, x, y, z, sound, source, volume, pitch);
        server.getClientLink().soundPlayed(sounds.get(sounds.size() - 1));
    }

    /** A batch of particles; to == null means every player. */
    public record SentParticles(ServerPlayer to, ParticleOptions options, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {
    }
}
