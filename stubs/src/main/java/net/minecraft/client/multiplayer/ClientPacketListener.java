// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's end of the integrated server's connection.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkHooks;

public class ClientPacketListener implements MinecraftServer.ClientLink {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final ClientLevel level;
    private final LocalPlayer localPlayer;
    private final RandomSource random = RandomSource.m_216327_();
    /** Each server entity and its client copy. */
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();

    private ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer player) {
        this.minecraft = minecraft;
        this.server = server;
        this.player = player;
        this.level = new ClientLevel(minecraft, new HashMap<>());
        this.localPlayer = new LocalPlayer(level, player.getName());
        localPlayer.setId(player.m_19879_());
        localPlayer.setUUID(player.m_20148_());
        level.addEntity(localPlayer);
        copies.put(player, localPlayer);
    }

    /** Joins the client to the server as the given player: a fresh client level, its local player, copies of the entities there. */
    public static ClientPacketListener connect(MinecraftServer server, ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientPacketListener connection = new ClientPacketListener(minecraft, server, player);
        minecraft.setLevel(connection.level);
        minecraft.f_91074_ = connection.localPlayer;
        for (Entity entity : server.overworld().getAllEntities()) connection.entityAdded(entity);
        connection.follow();
        connection.mirrorLocalPlayer();
        server.setClientLink(connection);
        return connection;
    }

    /** ClientPlayerNetworkEvent.LoggingOut; the server stops sending and the client drops its level and player. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.setClientLink(new MinecraftServer.ClientLink() {
        });
        minecraft.setLevel(null);
        minecraft.f_91074_ = null;
    }

    /** The spawn packet makes the copy through the entity type's factory and reads its spawn data. */
    @Override
    public void entityAdded(Entity entity) {
        if (copies.containsKey(entity) || !(entity.m_5654_() instanceof NetworkHooks.SpawnEntity spawn)) return;
        Entity copy = spawn.spawn(level);
        if (copy == null) return;
        level.addEntity(copy);
        copies.put(entity, copy);
    }

    @Override
    public void entityRemoved(Entity entity) {
        Entity copy = entity == player ? null : copies.remove(entity);
        if (copy != null) copy.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    /** The options travel in their network form and are read back by their type's deserializer; types the client has no provider for are skipped. */
    @Override
    public void particlesSent(ServerPlayer to, ServerLevel.SentParticles sent) {
        if (to != player || !minecraft.particleEngine.getProviders().containsKey(sent.options().m_6012_())) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        sent.options().m_7711_(buf);
        ParticleOptions options = read(sent.options().m_6012_(), buf);
        if (sent.count() == 0) {
            level.m_7106_(options, sent.x(), sent.y(), sent.z(), sent.dx() * sent.speed(), sent.dy() * sent.speed(), sent.dz() * sent.speed());
            return;
        }
        for (int i = 0; i < sent.count(); i++) {
            level.m_7106_(options, sent.x() + random.m_188583_() * sent.dx(), sent.y() + random.m_188583_() * sent.dy(),
                    sent.z() + random.m_188583_() * sent.dz(), random.m_188583_() * sent.speed(),
                    random.m_188583_() * sent.speed(), random.m_188583_() * sent.speed());
        }
    }

    private static <T extends ParticleOptions> T read(ParticleType<T> type, FriendlyByteBuf buf) {
        return type.getDeserializer().m_6507_(type, buf);
    }

    @Override
    public void packetSent(ServerPlayer to, Runnable handleOnClient) {
        if (to == player) handleOnClient.run();
    }

    /** A sound played for everyone but this client's own player is heard here. */
    @Override
    public void soundPlayed(Level.PlayedSound sound) {
        if (sound.except() != player) {
            level.m_7785_(sound.x(), sound.y(), sound.z(), sound.sound(), sound.source(), sound.volume(), sound.pitch(), false);
        }
    }

    @Override
    public void serverTicked() {
        mirrorLocalPlayer();
        minecraft.tick(server.overworld().m_46467_(), server.overworld().m_46470_());
        follow();
    }

    /** After their client tick, copies take their server entity's position, rotation, motion and synched data, so each tick starts where the server's did. */
    private void follow() {
        copies.forEach(ClientPacketListener::sync);
    }

    private static void sync(Entity from, Entity copy) {
        copy.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        copy.m_146922_(from.m_146908_());
        copy.m_146926_(from.m_146909_());
        copy.m_20256_(from.m_20184_());
        if (from instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) livingCopy.f_20885_ = living.f_20885_;
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        from.getEntityData().writeAll(data);
        copy.getEntityData().readAll(data);
    }

    /** Before the client tick the local player takes its server player's position, effects, item use and sneaking. */
    private void mirrorLocalPlayer() {
        sync(player, localPlayer);
        localPlayer.getActiveEffectsMap().clear();
        for (MobEffectInstance i : player.getActiveEffectsMap().values()) {
            localPlayer.getActiveEffectsMap().put(i.getEffect(),
                    new MobEffectInstance(i.getEffect(), i.m_19557_(), i.m_19564_(), i.isAmbient(), i.m_19572_(), i.showIcon()));
        }
        localPlayer.setShiftKeyDown(player.m_6144_());
        // An item still held was let go; one no longer held was put away, which interrupts its use without a release.
        boolean held = player.getItemInHand(InteractionHand.MAIN_HAND) == localPlayer.m_21211_() || player.getItemInHand(InteractionHand.OFF_HAND) == localPlayer.m_21211_();
        if (!player.m_6117_() && localPlayer.m_6117_() && held) localPlayer.releaseUsingItem();
        if (!player.m_6117_() && localPlayer.m_6117_()) localPlayer.stopUsingItem();
        if (player.m_6117_() && !localPlayer.m_6117_()) {
            for (InteractionHand hand : InteractionHand.values()) {
                if (player.getItemInHand(hand) != player.m_21211_()) continue;
                localPlayer.setItemInHand(hand, player.m_21211_());
                localPlayer.startUsingItem(hand);
            }
        }
    }
}
