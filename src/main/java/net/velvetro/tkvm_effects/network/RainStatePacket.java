/*
 * Carries one shooter's UUID and two absolute tick values across the network, then passes them
 * unchanged to ArrowRainEvents.setClientRainState and marks the packet handled. encode and decode
 * must keep the same field order: UUID, start tick, end tick.
 */
package net.velvetro.tkvm_effects.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.velvetro.tkvm_effects.event.ArrowRainEvents;

/**
 * Broadcast a SINGLE shooter's rain timing as absolute tick markers (start/end).
 */
public class RainStatePacket {

    private final UUID shooter;
    private final long startTick;
    private final long endTick;

    public RainStatePacket(UUID shooter, long startTick, long endTick) {
        this.shooter = shooter;
        this.startTick = startTick;
        this.endTick = endTick;
    }

    public static void encode(RainStatePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.shooter);
        buf.writeLong(msg.startTick);
        buf.writeLong(msg.endTick);
    }

    public static RainStatePacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first readLong fills
        // startTick and the second fills endTick, matching encode's order.
        return new RainStatePacket(buf.m_130259_(), buf.readLong(), buf.readLong());
    }

    public static void handle(RainStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ArrowRainEvents.setClientRainState(msg.shooter, msg.startTick, msg.endTick);
        ctx.get().setPacketHandled(true);
    }
}
