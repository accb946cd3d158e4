// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server with one level and its players.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final ServerLevel level;
    private final Map<ResourceLocation, JsonObject> advancements;
    private ClientLink clientLink = new ClientLink() {
    };

    public MinecraftServer(Map<ResourceLocation, JsonObject> advancements) {
        this.advancements = new LinkedHashMap<>(advancements);
        this.level = new ServerLevel(this);
    }

    public ServerLevel overworld() {
        return level;
    }

    public Map<ResourceLocation, JsonObject> getAdvancements() {
        return advancements;
    }

    public ClientLink getClientLink() {
        return clientLink;
    }

    public void setClientLink(ClientLink clientLink) {
        this.clientLink = clientLink;
    }

    /** ServerTickEvent START, the level's tick, ServerTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        clientLink.serverTicked();
    }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(this, level, name);
        level.m_7967_(player);
        return player;
    }

    /** PlayerLoggedOutEvent, then the player leaves the level. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** A new player object replaces the old one; PlayerEvent.Clone lets mods carry data over. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(this, level, old.getName());
        fresh.setUUID(old.m_20148_());
        old.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
        level.m_7967_(fresh);
        return fresh;
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
    }

    /** What the server tells an attached client; nothing when none is attached. */
    public interface ClientLink {
        default void entityAdded(Entity entity) {
        }

        default void entityRemoved(Entity entity) {
        }

        default void particlesSent(ServerPlayer to, ServerLevel.SentParticles particles) {
        }

        default void packetSent(ServerPlayer to, Runnable handleOnClient) {
        }

        default void soundPlayed(Level.PlayedSound sound) {
        }

        /** After each server tick: the client follows the server and ticks once, as single-player does. */
        default void serverTicked() {
        }
    }
}
