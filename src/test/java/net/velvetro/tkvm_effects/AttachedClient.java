/*
 * Base for the client tests: each instance starts a server, logs in one player, attaches the
 * client as that player, and detaches after each test; ticks advances the server n times.
 */
package net.velvetro.tkvm_effects;

import org.junit.jupiter.api.AfterEach;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A fresh server with one player and the client attached as that player; detached after each test. */
abstract class AttachedClient {
    final MinecraftServer server = new MinecraftServer(LoadingTest.load().getAdvancements());
    final ServerLevel level = server.overworld();
    final ServerPlayer player = server.login("Steve");
    /**
     * Declared after the player because connect needs it, and field initialisers run in order.
     */
    final ClientPacketListener connection = ClientPacketListener.connect(server, player);
    final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void detach() {
        connection.disconnect();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }
}
