/*
 * Opens one Forge simple channel for the mod and registers a single server-to-client message that
 * carries rain state; sendTo delivers any registered message to one player.
 */
package net.velvetro.tkvm_effects.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.velvetro.tkvm_effects.network.RainStatePacket;

public class ModNetwork {
    /**
     * Both sides accept a connection only when the other side's version string equals this one
     * exactly.
     */
    private static final String PROTOCOL = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tkvm_effects", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    public static void register() {
        // Ids are assigned in order of registration starting at 0, so new messages must be added
        // after RainStatePacket to keep the ids the same on both sides.
        int id = 0;
        CHANNEL.messageBuilder(RainStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RainStatePacket::encode)
                .decoder(RainStatePacket::decode)
                .consumerMainThread(RainStatePacket::handle)
                .add();
    }

    public static void sendTo(ServerPlayer player, Object message) {
        // Sends only to the given player's connection, and the message must be of a class
        // registered above.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
